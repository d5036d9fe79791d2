/*
 * Stand-in di com.applovin.mediation.ads.MaxInterstitialAd (AppLovin MAX SDK 11.x).
 * Non è l'SDK vero: non carica annunci. loadAd fa sentire subito al listener (sul thread chiamante)
 * onAdLoadFailed con errore 204 "no fill"; showAd non mostra nulla.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoadFailed(adUnitId, new NoFillError());
        }
    }

    public void showAd() {
        // nessun annuncio caricato: niente da mostrare
    }
}
