/*
 * Stand-in di com.android.billingclient.api.PurchasesResponseListener (Google Play Billing Library 4.x).
 * Non è l'SDK vero: stessa firma dell'interfaccia reale.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
