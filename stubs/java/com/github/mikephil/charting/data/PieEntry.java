// Stand-in for MPAndroidChart (not served here): one slice of a pie chart.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final Object data;

    public PieEntry(float value, Object data) {
        super(0f, value);
        this.data = data;
    }
}
