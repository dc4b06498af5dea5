// Stand-in for MPAndroidChart (not served here): only a parameter type of ValueFormatter.getFormattedValue.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
