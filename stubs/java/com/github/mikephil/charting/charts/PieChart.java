// Stand-in for MPAndroidChart (not served here): holds the chart's data and settings, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private PieData data;
    private Description description;
    private boolean drawHoleEnabled;
    private float transparentCircleRadius;
    private float holeRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHoleEnabled = enabled;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // Nothing is drawn, so there is nothing to animate; just ask for a redraw.
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }
}
