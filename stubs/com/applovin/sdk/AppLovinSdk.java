/*
 * Stand-in di com.applovin.sdk.AppLovinSdk (AppLovin MAX SDK 11.x).
 * Non è l'SDK vero: non contatta alcun server. initializeSdk completa subito (sul thread chiamante)
 * con una configurazione il cui stato del consenso è UNKNOWN (nessuna risposta dal server);
 * il mediation debugger non esiste e showMediationDebugger non fa nulla.
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void showMediationDebugger() {
        // nessun debugger nello stand-in
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context);
        if (listener != null) {
            listener.onSdkInitialized(() -> AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN);
        }
    }
}
