// Stand-in for MPAndroidChart (not served here): the chart legend's on/off switch.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
