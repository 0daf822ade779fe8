// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.CombinedChart (no registry
// serves it): keeps the settings handed in.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    private boolean touchEnabled = true;
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean highlightFullBar;
    private boolean scaleEnabled = true;
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};

    public enum DrawOrder {BAR, LINE}

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    /**
     * Takes null or an empty array as given, where MPAndroidChart ignores such a call and keeps
     * the previous order.
     */
    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public BarData getBarData() {
        return data == null ? null : data.getBarData();
    }
}
