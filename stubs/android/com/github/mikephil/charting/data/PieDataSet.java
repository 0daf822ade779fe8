// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (no registry serves
// it): setColors resolves colour resource ids with the given Context.
package com.github.mikephil.charting.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private int[] colors = new int[0];

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public List<Integer> getColors() {
        List<Integer> list = new ArrayList<>();
        for (int color : colors) list.add(color);
        return list;
    }

    public void setColors(int[] colorResourceIds, Context context) {
        colors = new int[colorResourceIds.length];
        for (int i = 0; i < colors.length; i++) colors[i] = context.getColor(colorResourceIds[i]);
    }
}
