/*
 * Robolectric tests that open single dialog fragments in a ScreenHost, press their buttons, and
 * check the EventBus events the host records and the preferences they write. Tests that need
 * product names or prices go through openWithBilling, which connects BillingProvider to the host
 * activity before the dialog is added; the others open the dialog directly. Each test assigns the
 * host field, and tearDown closes it, which also fails the test if any list announced inserts past
 * its end.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import app.billing.BillingProvider;
import callbacks.RecordingCallback;
import events.DialogEvent;
import events.SubscriptionRequest;
import events.WallpaperOfTheDayEvent;
import ph.norvilor.tangodev.randomwallpaper.R;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AcquisitionContext prefs = new AcquisitionContext(context);
    /**
     * Each test must assign this, because tearDown calls close on it and would throw
     * NullPointerException otherwise.
     */
    private ScreenHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Builds a fresh host and connects the billing singleton to its activity before the dialog is
     * added. It then advances the main looper 500 ms so that delayed work posted while opening
     * runs before the caller asserts. It returns the decor view, which is the root that text()
     * searches.
     */
    private View openWithBilling(BaseAnimFragment dialog, Bundle args) {
        host = new ScreenHost();
        BillingProvider.getInstance().connect(host.activity);
        host.open(dialog, args).idle(500);
        return host.activity.getWindow().getDecorView();
    }

    /**
     * A missing id gives NullPointerException, and a view that is not a TextView gives
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wallpaperOfTheDayShowsTheStandInsWallpaperAndOpensItsDetail() throws Exception {
        host = new ScreenHost().open(new WallpaperOfTheDayDialogFragment(), null);
        View content = host.activity.findViewById(R.id.contentFragmentDialogWallpaperOfTheDay);
        // The content view becomes visible only after loading, so the test waits for it before
        // reading the title or the image.
        RecordingCallback.awaitMainLooper(() -> content.getVisibility() == View.VISIBLE);

        // Uses the default locale's LONG date style, which is the form the title is expected to
        // contain.
        String today = LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG));
        assertTrue(text(content, R.id.titleFragmentDialogWallpaperOfTheDay).contains(today));
        ImageView thumbnail = content.findViewById(R.id.imageFragmentDialogWallpaperOfTheDay);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

        content.findViewById(R.id.buttonFragmentDialogWallpaperOfTheDay).performClick();
        // The first recorded DialogEvent after the click has type 2, the type that
        // ScreenTest.closeEvent() builds.
        assertEquals(2, host.eventsOf(DialogEvent.class).get(0).getType());
        WallpaperOfTheDayEvent detail = host.eventsOf(WallpaperOfTheDayEvent.class).get(0);
        assertTrue(detail.getWallpaperOfTheDay().getThumbnailUrl().contains("api.wallpaperapp.example/images/"));
    }

    @Test
    public void adsAlertOffersRemoveAdsAndAfterTheAdPostsTheGatedRequest() {
        // Setting the count equal to the threshold puts the user at the ad gate, the same setup
        // MainMenuFragmentTest uses to reach this dialog.
        prefs.setRewardedEventCount(prefs.getRewardedEventThreshold());
        Bundle args = new Bundle();
        // The gated request is passed as a Serializable under this key. The dialog posts it once
        // the ad step ends.
        args.putSerializable("DIALOG_ADS_ALERT_EVENT_KEY", new SubscriptionRequest());
        View root = openWithBilling(new RemoveAdsDialogFragment(), args);

        String purchase = text(root, R.id.buttonPurchaseFragmentDialogAdsAlert);
        // The test checks only the prefix and the suffix, so the product name in between can vary
        // with the catalog.
        assertTrue(purchase.startsWith("Acquista Rimuovi pubblicit\u00e0") && purchase.endsWith(" a 0,99 \u20ac"));

        // nessun annuncio dallo stand-in: la richiesta parte lo stesso e il contatore riparte da zero
        root.findViewById(R.id.buttonOkFragmentDialogAdsAlert).performClick();
        host.idle(100);
        // Exactly one request is posted, the counter goes back to 0, and a last-ad date is stored.
        assertEquals(1, host.eventsOf(SubscriptionRequest.class).size());
        assertEquals(0, prefs.getRewardedEventCount());
        assertNotNull(prefs.getLastAdShownDate());
    }

    @Test
    public void purchaseSuccessShowsTheBoughtProduct() {
        Bundle args = new Bundle();
        // The dialog gets only the SKU and looks up the display name from the connected billing
        // catalog.
        args.putString("FRAGMENT_DIALOG_PURCHASE_SUCCESS_SKU_KEY", "coll_savanna");
        View root = openWithBilling(new PurchaseSuccessDialogFragment(), args);

        assertEquals("Hai acquistato: Savana", text(root, R.id.textDialogPurchaseProductDetails));
        assertEquals(context.getString(R.string.messageDialogPurchaseSuccessCollection), text(root, R.id.textDialogPurchaseSuccess));
    }

    @Test
    public void autoWallpaperChangeAndNewFeaturesCloseOnTheirButton() {
        host = new ScreenHost().open(new AutoWallpaperChangeDialogFragment(), null);
        host.activity.findViewById(R.id.buttonFragmentDialogAutoWallpaperChange).performClick();
        host.open(new NewFeaturesDialogFragment(), null);
        host.activity.findViewById(R.id.buttonFragmentDialogNewFeatures).performClick();

        // Each close button posts one DialogEvent, so there are two in total, and none of them has
        // type 1, so no screen was opened.
        assertEquals(2, host.eventsOf(DialogEvent.class).size());
        assertTrue(host.openedScreens().isEmpty());
    }
}
