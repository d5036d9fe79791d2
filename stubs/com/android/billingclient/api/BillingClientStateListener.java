/*
 * Stand-in di com.android.billingclient.api.BillingClientStateListener (Google Play Billing Library 4.x).
 * Non è l'SDK vero: stessa firma dell'interfaccia reale.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
