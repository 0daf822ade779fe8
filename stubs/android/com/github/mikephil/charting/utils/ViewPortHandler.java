// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler (no registry
// serves it): only the type IValueFormatter names.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
