// Stand-in for the chart library (com.github.mikephil.charting, version-2 API), written from this project's calls.
package com.github.mikephil.charting.components;

/** The charts draw no legend; this only holds the flag. */
public class Legend {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
}
