// Stand-in for Crashlytics (not served here): reports nothing, lets the app's code run.
package com.crashlytics.android;

public class Crashlytics {

    private Crashlytics() {
    }

    public static void setUserIdentifier(String identifier) {
        // No crash reporting service here: the identifier is not sent anywhere.
    }
}
