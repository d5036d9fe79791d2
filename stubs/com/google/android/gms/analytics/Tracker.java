/*
 * Stand-in di com.google.android.gms.analytics.Tracker (Google Analytics per Android, v4).
 * Non è l'SDK vero: send non invia nulla e non conserva gli hit.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        // nessun invio: lo stand-in non ha un server Analytics
    }
}
