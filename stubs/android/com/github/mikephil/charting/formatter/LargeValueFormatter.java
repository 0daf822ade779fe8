// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.LargeValueFormatter (no
// registry serves it): the app only hands it to an axis.
package com.github.mikephil.charting.formatter;

public class LargeValueFormatter implements IAxisValueFormatter {
}
