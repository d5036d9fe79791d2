/*
 * Stand-in di com.applovin.sdk.AppLovinSdkConfiguration (AppLovin MAX SDK 11.x).
 * Non è l'SDK vero: stessa forma dell'interfaccia reale, solo i membri che il programma chiama.
 */
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {

    enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    ConsentDialogState getConsentDialogState();
}
