// Stand-in for Google Analytics (not served here): records nothing, lets the app's code run.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // No analytics service here: the hit is dropped.
    }
}
