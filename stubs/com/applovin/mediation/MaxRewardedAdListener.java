/*
 * Stand-in di com.applovin.mediation.MaxRewardedAdListener (AppLovin MAX SDK 11.x).
 * Non è l'SDK vero: stessa firma dell'interfaccia reale (con i callback video ancora presenti nella 11.x).
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
