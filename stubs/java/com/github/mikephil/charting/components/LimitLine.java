// Stand-in for the chart library (com.github.mikephil.charting, version-2 API), written from this project's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line at a value, drawn with its label; text and dash styling are not kept. */
public class LimitLine {
    public enum LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    private final float mLimit;
    private final String mLabel;
    private int mLineColor = Color.RED;
    private float mLineWidth = 1f;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() { return mLimit; }

    public String getLabel() { return mLabel; }

    public int getLineColor() { return mLineColor; }

    public float getLineWidth() { return mLineWidth; }

    public void setLineColor(int color) { mLineColor = color; }

    public void setLineWidth(float width) { mLineWidth = width; }

    public void setTextColor(int color) {}

    public void setTextSize(float size) {}

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {}

    public void setLabelPosition(LimitLabelPosition pos) {}
}
