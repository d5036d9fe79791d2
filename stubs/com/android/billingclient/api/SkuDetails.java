/*
 * Stand-in di com.android.billingclient.api.SkuDetails (Google Play Billing Library 4.x).
 * Non è l'SDK vero: i dettagli vengono dal catalogo fisso di BillingClient (stand-in).
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;
    private final String title;
    private final String description;
    private final String price;
    private final String subscriptionPeriod;

    SkuDetails(String sku, String type, String title, String description, String price, String subscriptionPeriod) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    // durata ISO-8601 (es. P1M) per gli abbonamenti, stringa vuota per gli inapp come nell'SDK vero
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
