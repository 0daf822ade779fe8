// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.CombinedData (no registry serves
// it): holds the line data and the bar data of a CombinedChart.
package com.github.mikephil.charting.data;

public class CombinedData {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(BarData data) {
        barData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }
}
