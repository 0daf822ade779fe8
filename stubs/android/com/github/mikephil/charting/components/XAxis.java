// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (no registry serves
// it): keeps the settings handed in.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {BOTTOM}

    private float granularity;
    private boolean granularityEnabled;
    private boolean centerAxisLabels;
    private float axisMaximum;
    private XAxisPosition position;

    /**
     * Leaves granularityEnabled alone, where MPAndroidChart turns it on too.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /**
     * Gives 0 until set, not a maximum computed from the data.
     */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
