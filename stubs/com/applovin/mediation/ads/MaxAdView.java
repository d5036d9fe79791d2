/*
 * Stand-in di com.applovin.mediation.ads.MaxAdView (AppLovin MAX SDK 11.x), il banner.
 * Non è l'SDK vero: una vista vuota. loadAd non carica nulla (il programma non le dà un listener),
 * destroy non ha nulla da liberare.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class MaxAdView extends RelativeLayout {

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
    }

    public void loadAd() {
        // nessun annuncio: il banner resta vuoto
    }

    public void destroy() {
        // niente da liberare
    }
}
