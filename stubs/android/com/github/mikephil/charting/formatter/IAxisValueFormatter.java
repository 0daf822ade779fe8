// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IAxisValueFormatter (no
// registry serves it): the type the axes take; the app only hands in the library's formatters.
package com.github.mikephil.charting.formatter;

public interface IAxisValueFormatter {
}
