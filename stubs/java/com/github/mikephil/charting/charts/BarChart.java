// Stand-in for MPAndroidChart (not served here): holds the chart's data and settings, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends View {

    private BarData data;
    private Description description;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // Nothing is drawn, so there is nothing to animate; just ask for a redraw.
        invalidate();
    }
}
