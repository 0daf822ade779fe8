// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IValueFormatter (no registry
// serves it): the value-label formatter the app implements.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
