/*
 * Stand-in di com.android.billingclient.api.BillingClient (Google Play Billing Library 4.x).
 * Non è l'SDK vero: non parla con Google Play. Risponde come per un utente che non ha pagato:
 * - startConnection riesce subito (OK);
 * - querySkuDetailsAsync restituisce i prodotti dell'app (catalogo fisso qui sotto, ricavato da
 *   app.billing.ProductCatalog) con un prezzo, così lo store li può elencare;
 * - queryPurchasesAsync restituisce una lista vuota con esito OK: nessun acquisto;
 * - launchBillingFlow restituisce OK (flusso "mostrato") e il listener riceve USER_CANCELED senza acquisti.
 * Solo un test può far risultare un acquisto, con BillingClient.StandIn.setOwnedForTest(..).
 * I listener vengono chiamati subito, sul thread chiamante.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final String APP_NAME = " (Casualis: sfondi automatici)";

    // catalogo dello stand-in: gli sku di app.billing.ProductCatalog con titolo, descrizione e prezzo
    private static final Map<String, SkuDetails> CATALOG = new LinkedHashMap<>();

    static {
        inApp("remove_ads", "Rimuovi pubblicit\u00e0" + APP_NAME, "Rimuovi la pubblicit\u00e0 da Casualis", "0,99 \u20ac");
        inApp("gallery_picker_pro", "Galleria PRO" + APP_NAME,
                "La Galleria PRO ti consente di importare in Casualis tanti sfondi in una volta sola, oppure una cartella intera!", "1,99 \u20ac");
        inApp("sketch_efx", "Effetto sketch" + APP_NAME,
                "Un bellissimo effetto che trasforma i tuoi sfondi in disegni a matita.", "0,99 \u20ac");
        inApp("salvataggio_auto_sfondi", "Salva sfondi nella galleria" + APP_NAME,
                "Salva automaticamente nella tua galleria tutti gli sfondi impostati con Casualis!", "1,99 \u20ac");
        inApp("fonte_preferiti", "Fonte sfondi preferiti" + APP_NAME, "Imposta casualmente i tuoi sfondi preferiti!", "0,99 \u20ac");
        inApp("lover_bundle", "Pacchetto Casualis lover" + APP_NAME,
                "Se sei un vero amante di Casualis puoi acquistare TUTTI i prodotti in un unico pacchetto ad un prezzo ridotto!", "4,49 \u20ac");
        CATALOG.put("coll_full_access", new SkuDetails("coll_full_access", SkuType.SUBS, "Collections Full Access",
                "Tutte le collezioni in un unico abbonamento.", "1,99 \u20ac", "P1M"));
        inApp("coll_savanna", "Savana", "Un tuffo nella natura selvaggia.", "1,99 \u20ac");
        inApp("coll_mountain", "Montagne", "Tra le vette pi\u00f9 alte.", "1,99 \u20ac");
        inApp("coll_animals_2", "Animali (Premium)",
                "Un viaggio in compagnia delle creature pi\u00f9 straordinarie che popolano il nostro pianeta.", "1,99 \u20ac");
        inApp("coll_motorcycle", "Moto", "Due ruote sono abbastanza.", "1,99 \u20ac");
        inApp("coll_ferrari", "Ferrari", "Un giro a bordo dell'auto sportiva per eccellenza.", "1,99 \u20ac");
        inApp("coll_space", "Spazio", "Una passeggiata nell'universo.", "1,99 \u20ac");
        inApp("coll_architecture", "Architettura", "Tecnica e arte.", "1,99 \u20ac");
        inApp("coll_textures_patterns", "Textures & Patterns", "Macrofotografia e forme architettoniche complesse.", "1,99 \u20ac");
        inApp("coll_abstract_painting", "Pittura astratta", "Pennellate da un altro mondo.", "1,99 \u20ac");
    }

    private static void inApp(String sku, String title, String description, String price) {
        CATALOG.put(sku, new SkuDetails(sku, SkuType.INAPP, title, description, price, ""));
    }

    // sku "posseduti" per volere di un test, e token degli acquisti già riconosciuti
    private static final Set<String> ownedForTest = new LinkedHashSet<>();
    private static final Set<String> acknowledgedTokens = new HashSet<>();

    /**
     * Solo per i test: nessun codice del programma la chiama.
     */
    public static final class StandIn {

        private StandIn() {
        }

        /**
         * SOLO PER I TEST. Da qui in poi queryPurchasesAsync riporta un acquisto (PURCHASED, non ancora
         * riconosciuto) per ciascuno di questi sku, e launchBillingFlow su uno di essi si chiude con OK e
         * quell'acquisto invece che con USER_CANCELED. Senza argomenti torna allo stato normale: nulla posseduto.
         */
        public static synchronized void setOwnedForTest(String... skus) {
            ownedForTest.clear();
            acknowledgedTokens.clear();
            ownedForTest.addAll(Arrays.asList(skus));
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            SkuDetails details = CATALOG.get(sku);
            if (details != null && details.getType().equals(params.skuType)) {
                found.add(details);
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (StandIn.class) {
            for (String sku : ownedForTest) {
                if (typeOf(sku).equals(skuType)) {
                    purchases.add(purchaseOf(sku));
                }
            }
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails != null ? params.skuDetails.getSku() : null;
        Purchase purchase = null;
        synchronized (StandIn.class) {
            if (sku != null && ownedForTest.contains(sku)) {
                purchase = purchaseOf(sku);
            }
        }
        if (purchase != null) {
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase));
        } else {
            // l'utente chiude il flusso senza pagare
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        synchronized (StandIn.class) {
            acknowledgedTokens.add(params.purchaseToken);
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    private static String typeOf(String sku) {
        SkuDetails details = CATALOG.get(sku);
        return details != null ? details.getType() : SkuType.INAPP;
    }

    private static Purchase purchaseOf(String sku) {
        String token = "stand-in-token-" + sku;
        return new Purchase(sku, token, acknowledgedTokens.contains(token));
    }
}
