// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry (no registry serves it):
// one bar, with an optional object the app attaches.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final Object data;

    public BarEntry(float x, float y) {
        this(x, y, null);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y);
        this.data = data;
    }
}
