// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (no registry serves
// it).
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private int circleColor;
    private int fillColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * Kept but never read, unlike MPAndroidChart, which draws circles in it.
     */
    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }
}
