/*
 * Stand-in di com.applovin.mediation.ads.MaxRewardedAd (AppLovin MAX SDK 11.x).
 * Non è l'SDK vero: non carica annunci. loadAd fa sentire subito al listener (sul thread chiamante)
 * onAdLoadFailed con errore 204 "no fill"; showAd non mostra nulla e non dà ricompense.
 * Come nell'SDK vero, getInstance restituisce la stessa istanza per lo stesso ad unit id.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = INSTANCES.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
