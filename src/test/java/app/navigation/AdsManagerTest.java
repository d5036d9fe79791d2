/*
 * Tests when AdsManager.showRewardedOrPost stops posting an event straight away and posts an alert
 * dialog event instead. Fields are created for each test instance: an activity, an
 * AcquisitionContext over its preferences, an EventRecorder registered until tearDown, and the
 * AdsManager singleton. firstRunHoursAgo writes the first-run time directly into the preferences
 * store. assertPassedOn checks that the request reached the bus as the same object and that the
 * rewarded event count matches.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import events.DialogEvent;
import events.EventRecorder;
import events.MessageEvent;
import events.SubscriptionRequest;
import ph.norvilor.tangodev.randomwallpaper.R;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final AcquisitionContext prefs = new AcquisitionContext(activity);

    private final EventRecorder recorder = EventRecorder.register();

    private final AdsManager ads = AdsManager.getInstance();

    @After
    public void tearDown() {
        recorder.unregister();
    }

    private void firstRunHoursAgo(int hours) {
        // hours * 3_600_000L is computed as a long, so 25 hours puts first run 90,000,000 ms
        // before now; commit writes synchronously, so the manager reads the new value at once.
        activity.getSharedPreferences(AcquisitionContext.STORE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(AcquisitionContext.KEY_FIRST_RUN_DATE, System.currentTimeMillis() - hours * 3_600_000L).commit();
    }

    // l'evento passa subito (e conta) finche' il cancello resta chiuso
    private void assertPassedOn(int expectedCount) {
        SubscriptionRequest request = new SubscriptionRequest();
        ads.showRewardedOrPost(activity, request);
        // The request must be the very last recorded event and the same object that was passed in.
        assertSame(request, recorder.events.get(recorder.events.size() - 1));
        assertEquals(expectedCount, prefs.getRewardedEventCount());
    }

    @Test
    public void rewardedGateOpensAfterTheConfiguredCountAndHours() {
        // With first run 25 hours ago, counts 1 to 3 still pass straight through.
        firstRunHoursAgo(25);
        assertPassedOn(1);
        assertPassedOn(2);
        assertPassedOn(3);

        // The fourth call, with the count at 3, opens the gate: a DIALOG_ADS_ALERT dialog event
        // carries the request under DIALOG_ADS_ALERT_EVENT_KEY.
        SubscriptionRequest request = new SubscriptionRequest();
        ads.showRewardedOrPost(activity, request);

        DialogEvent alert = recorder.last(DialogEvent.class);
        assertEquals("DIALOG_ADS_ALERT", alert.getScreenTag());
        assertSame(request, alert.getArguments().toBundle().getSerializable("DIALOG_ADS_ALERT_EVENT_KEY"));
        // Four events in total, the three requests and the dialog; the count stays at 3 because
        // the held request is not counted.
        assertEquals(4, recorder.events.size());
        assertEquals(3, prefs.getRewardedEventCount());
    }

    @Test
    public void rewardedGateStaysClosedTooSoonAfterFirstRunOrLastAdOrWithRemoveAds() {
        // The count is already 3 but first run was only 23 hours ago, so the request passes and
        // the count becomes 4.
        prefs.setRewardedEventCount(3);
        firstRunHoursAgo(23);
        assertPassedOn(4);

        firstRunHoursAgo(25);
        // markAdShown records a recent ad, which keeps the gate closed even at 25 hours.
        prefs.markAdShown();
        assertPassedOn(5);

        // With remove_ads owned and the last-ad time removed, ownership alone keeps the request
        // passing straight through.
        prefs.setOwned("remove_ads", true);
        activity.getSharedPreferences(AcquisitionContext.STORE_NAME, Context.MODE_PRIVATE).edit()
                .remove(AcquisitionContext.KEY_ULTIMO_AD_MOSTRATO).commit();
        assertPassedOn(6);
    }

    @Test
    public void gatedEventStillReachesTheBusWhenNoAdLoads() {
        firstRunHoursAgo(25);
        prefs.setRewardedEventCount(3);
        SubscriptionRequest request = new SubscriptionRequest();
        ads.showRewardedOrPost(activity, request);
        Bundle alert = recorder.last(DialogEvent.class).getArguments().toBundle();

        // come il bottone OK del dialog DIALOG_ADS_ALERT
        ads.showRewardedAd(activity, alert.getSerializable("DIALOG_ADS_ALERT_EVENT_KEY"), true);

        // With no ad loaded, the request is still posted, a no-ad message follows and the last-ad
        // date is set; the next pass then counts from 1 again.
        assertSame(request, recorder.events.get(recorder.events.size() - 1));
        assertEquals(R.string.messaggeNoAdAvailable, recorder.last(MessageEvent.class).getMessageRes());
        assertNotNull(prefs.getLastAdShownDate());
        assertPassedOn(1);
    }
}
