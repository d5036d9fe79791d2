/*
 * Stand-in di com.android.billingclient.api.SkuDetailsResponseListener (Google Play Billing Library 4.x).
 * Non è l'SDK vero: stessa firma dell'interfaccia reale.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
