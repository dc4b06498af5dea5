// Stand-in for MPAndroidChart (not served here): holds the chart's data and settings, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {

    private LineData data;
    private Description description;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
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
