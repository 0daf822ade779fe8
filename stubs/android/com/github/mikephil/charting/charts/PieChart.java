// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (no registry serves
// it): keeps the settings handed in.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieChart extends Chart<PieData> {
    /**
     * Formats with String.valueOf, so 12.5f gives "12.5"; MPAndroidChart's default formatter
     * rounds to a number of decimals fitted to the data.
     */
    private static final IValueFormatter DEFAULT_FORMATTER = (value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value);
    private CharSequence centerText;
    private float centerTextSize;
    private int centerTextColor;
    private boolean usePercentValues;
    private int holeColor;
    private int entryLabelColor;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public IValueFormatter getDefaultValueFormatter() {
        return DEFAULT_FORMATTER;
    }
}
