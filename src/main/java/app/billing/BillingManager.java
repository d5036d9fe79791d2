package app.billing;

import android.app.Activity;

public interface BillingManager {

    void connect(Activity activity);

    o5.a_2 loadCatalog(Activity activity);

    void launchPurchase(String productId, Activity activity);

    void disconnect();

}
