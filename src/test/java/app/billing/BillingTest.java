/*
 * Robolectric tests for billing. A DefaultBillingManager is connected and its catalog loaded, then
 * tests check product prices, a failed purchase, restoring what is owned, and a full purchase
 * inside MainActivity. The SKUs the billing client reports as owned are set with
 * BillingClient.StandIn.setOwnedForTest. Results are read from AcquisitionContext, ProductCatalog
 * and events caught by the EventRecorder.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import callbacks.RecordingCallback;
import events.DialogEvent;
import events.EventRecorder;
import events.FailedPurchaseEvent;
import ph.norvilor.tangodev.randomwallpaper.MainActivity;
import ph.norvilor.tangodev.randomwallpaper.R;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final AcquisitionContext prefs = new AcquisitionContext(activity);

    private final EventRecorder recorder = EventRecorder.register();

    @After
    public void tearDown() {
        recorder.unregister();
        // Called with no SKUs, so owned purchases set by one test are not reported in the next.
        BillingClient.StandIn.setOwnedForTest();
    }

    private DefaultBillingManager loadedBilling() {
        DefaultBillingManager billing = new DefaultBillingManager();
        billing.connect(activity);
        // Blocks until the catalog load completes, so callers see prices and restored ownership as
        // soon as this returns.
        billing.loadCatalog(activity).blockingAwait();
        return billing;
    }

    @Test
    public void catalogueListsTheStoreProductsWithTheirPrices() {
        for (Product product : ProductCatalog.availableProducts()) {
            // Prices and details are cleared first, which proves that loadCatalog fills them in
            // and that no earlier test did.
            product.setPrice(null);
            product.setDetails(null);
        }

        loadedBilling();

        assertEquals("0,99 \u20ac", ProductCatalog.findProduct("remove_ads").getPrice());
        assertEquals("Savana", ProductCatalog.findProduct("coll_savanna").getTitle());
        assertEquals("1,99 \u20ac/mese", ProductCatalog.findProduct("coll_full_access").getPrice());
        for (Product product : ProductCatalog.availableProducts()) {
            // The SKU is the failure message, naming the product that lacks a price or details.
            assertNotNull(product.getSku(), product.getPrice());
            assertNotNull(product.getSku(), product.getDetails());
        }
    }

    @Test
    public void buyingEndsUnpaidAndPostsTheFailure() {
        // The failure reaches the test only as an event, and nothing is granted.
        loadedBilling().launchPurchase("remove_ads", activity);

        assertEquals(1, recorder.of(FailedPurchaseEvent.class).size());
        assertEquals("purchasesUpdatedListener response code: 1",
                recorder.last(FailedPurchaseEvent.class).getReason().getMessage());
        assertFalse(prefs.isOwned("remove_ads"));
    }

    @Test
    public void restoreResetsWhatIsNoLongerOwned() {
        prefs.setOwned("sketch_efx", true);
        prefs.setEffectEnabled(6, true);
        prefs.setAutoSaveEnabled(true);
        // Only salvataggio_auto_sfondi is reported owned, so loading the catalog must drop
        // sketch_efx along with the effect enabled for it, and must keep auto save on.
        BillingClient.StandIn.setOwnedForTest("salvataggio_auto_sfondi");

        loadedBilling();

        assertFalse(prefs.isOwned("sketch_efx"));
        assertFalse(prefs.isEffectEnabled(6));
        assertTrue(prefs.isOwned("salvataggio_auto_sfondi"));
        assertTrue(prefs.isAutoSaveEnabled());
    }

    @Test
    public void aReportedPurchaseGrantsExactlyItsEntitlements() throws InterruptedException {
        prefs.markWelcomeDone(1);
        // le novità di questa build già viste: il loro dialog (dopo 3 s) non si sovrappone all'acquisto
        prefs.markDialogShown(84);
        // Sources 10 and 13 start disabled so the test can show that the bundle turns on only the
        // source it includes.
        prefs.setSourceEnabled(10, false);
        prefs.setSourceEnabled(13, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        LinearLayout banner = main.findViewById(R.id.footerBannerContainer);
        // Waits until the ad banner holds one view, so its later removal can only come from the
        // purchase.
        RecordingCallback.awaitMainLooper(() -> banner.getChildCount() == 1);
        BillingClient.StandIn.setOwnedForTest("lover_bundle");

        BillingProvider.getInstance().launchPurchase("lover_bundle", main);
        // Purchase handling runs on the main looper; effect 6 turning on marks that the
        // entitlements have been applied.
        RecordingCallback.awaitMainLooper(() -> prefs.isEffectEnabled(6));

        EntitlementChecker checker = new EntitlementChecker(main);
        assertTrue(checker.hasRemoveAds() && checker.hasGalleryPicker() && checker.hasFavoritesSource()
                && checker.hasAutoSave() && checker.hasSketchEffect());
        assertFalse(checker.hasSavanna() || checker.hasTextures());
        assertTrue(prefs.isSourceEnabled(10));
        assertFalse(prefs.isSourceEnabled(13));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        assertEquals("DIALOG_PURCHASE_SUCCESS", recorder.last(DialogEvent.class).getScreenTag());
        // Destroys MainActivity so it does not outlive the test.
        controller.destroy();
    }
}
