// Stand-in for the chart library (com.github.mikephil.charting, version-2 API), written from this project's calls.
package com.github.mikephil.charting.components;

/** Styling only: the charts always draw their x labels under the data. */
public class XAxis {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition pos) {}

    public void setDrawGridLines(boolean enabled) {}

    public void setSpaceBetweenLabels(int characters) {}
}
