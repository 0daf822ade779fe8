// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (no registry serves it).
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData extends ChartData<LineDataSet> {
    public LineData() {
        super(new ArrayList<>());
    }
}
