// Stand-in for the Google Analytics tracker: it records and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void setAppName(String appName) {
    }

    public void send(Map<String, String> hit) {
    }
}
