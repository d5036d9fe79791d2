/*
 * Contract for connecting billing, loading the catalog with owned purchases, launching a purchase
 * and disconnecting.
 */
package app.billing;

import android.app.Activity;

import io.reactivex.rxjava3.core.Completable;

public interface BillingManager {

    void connect(Activity activity);

    Completable loadCatalog(Activity activity);

    void launchPurchase(String productId, Activity activity);

    void disconnect();

}
