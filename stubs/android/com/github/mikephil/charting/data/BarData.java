// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (no registry serves it):
// groupBars places entry i of every set side by side in group i, starting at fromX.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (BarDataSet set : dataSets) groups = Math.max(groups, set.entries.size());
        for (int g = 0; g < groups; g++) {
            float x = fromX + g * getGroupWidth(groupSpace, barSpace) + groupSpace / 2f;
            for (BarDataSet set : dataSets) {
                if (g < set.entries.size()) set.entries.get(g).x = x + barSpace / 2f + barWidth / 2f;
                x += barWidth + barSpace;
            }
        }
    }
}
