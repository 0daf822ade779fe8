// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (no registry serves
// it): keeps the settings handed in.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float spaceTop;
    private boolean enabled = true;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
