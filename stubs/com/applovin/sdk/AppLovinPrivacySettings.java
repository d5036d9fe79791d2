/*
 * Stand-in di com.applovin.sdk.AppLovinPrivacySettings (AppLovin MAX SDK 11.x).
 * Non è l'SDK vero: il consenso viene solo salvato nelle SharedPreferences dell'app e riletto.
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLovinPrivacySettings {

    private static final String PREFERENCES = "applovin_privacy_stand_in";
    private static final String KEY_USER_CONSENT = "has_user_consent";

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        preferences(context).edit().putBoolean(KEY_USER_CONSENT, hasUserConsent).apply();
    }

    public static boolean hasUserConsent(Context context) {
        return preferences(context).getBoolean(KEY_USER_CONSENT, false);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
