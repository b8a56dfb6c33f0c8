// Stand-in for the chart library (com.github.mikephil.charting, version-2 API), written from this project's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Drawn as a polyline of its colour and width; the other styling is not kept. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float mLineWidth = 1f;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) { mLineWidth = width; }

    @Override
    public float getLineWidth() { return mLineWidth; }

    public void setCircleRadius(float radius) {}

    public void setCircleColor(int color) {}

    public void setDrawCircleHole(boolean enabled) {}

    public void setDrawFilled(boolean filled) {}

    public void setHighLightColor(int color) {}

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {}

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {}

    public void setAxisDependency(YAxis.AxisDependency dependency) {}

    public void setValueTextSize(float size) {}
}
