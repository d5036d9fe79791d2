/*
 * Stand-in di com.android.billingclient.api.BillingResult (Google Play Billing Library 4.x).
 * Non è l'SDK vero: solo i membri che il programma chiama.
 */
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
