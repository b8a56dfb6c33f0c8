// Stand-in for the chart library (com.github.mikephil.charting, version-2 API), written from this project's calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    /** A null value (a day with no reading) is a bar of no height. */
    public BarEntry(Float val, int xIndex) {
        super(val == null ? 0f : val, xIndex);
    }
}
