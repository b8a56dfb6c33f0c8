// Stand-in for the chart library (com.github.mikephil.charting, version-2 API), written from this project's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries with their colours; entry i takes colour i (the colours repeat). */
public abstract class DataSet<T extends Entry> implements IDataSet {
    private final List<T> mEntries;
    private final String mLabel;
    private int[] mColors = { Color.rgb(140, 234, 255) };

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mLabel = label;
    }

    @Override
    public int getEntryCount() { return mEntries.size(); }

    @Override
    public T getEntryForIndex(int index) { return mEntries.get(index); }

    @Override
    public int getColor(int index) { return mColors[index % mColors.length]; }

    public void setColor(int color) { mColors = new int[] { color }; }

    public void setColors(int[] colors) { mColors = colors; }

    public void setDrawValues(boolean enabled) {}
}
