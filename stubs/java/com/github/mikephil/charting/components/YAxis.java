// Stand-in for the chart library (com.github.mikephil.charting, version-2 API), written from this project's calls.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** Keeps the fixed range (null = fitted to the data) and the limit lines; the rest is styling. */
public class YAxis {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private Float mMin, mMax;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setAxisMinValue(float min) { mMin = min; }

    public void setAxisMaxValue(float max) { mMax = max; }

    public void resetAxisMinValue() { mMin = null; }

    public void resetAxisMaxValue() { mMax = null; }

    public Float getAxisMinValue() { return mMin; }

    public Float getAxisMaxValue() { return mMax; }

    public void addLimitLine(LimitLine l) { mLimitLines.add(l); }

    public void removeAllLimitLines() { mLimitLines.clear(); }

    public List<LimitLine> getLimitLines() { return mLimitLines; }

    public void setPosition(YAxisLabelPosition pos) {}

    public void setSpaceTop(float percent) {}

    public void setLabelCount(int count, boolean force) {}
}
