// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.DataSet (no registry serves it):
// a labelled list of entries with the styling the app sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    final List<T> entries;
    private final String label;
    private int color;
    private int valueTextColor;
    private IValueFormatter valueFormatter;

    /**
     * A null list stays null here; MPAndroidChart substitutes an empty one.
     */
    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    public int getColor() {
        return color;
    }

    /**
     * Null until set; MPAndroidChart returns its default formatter then.
     */
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
