/*
 * Stand-in di com.google.android.gms.analytics.GoogleAnalytics (Google Analytics per Android, v4).
 * Non è l'SDK vero: i Tracker che crea non inviano nulla.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    // la configurazione XML (es. R.xml.global_tracker) non viene letta
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
