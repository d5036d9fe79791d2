/*
 * Shows banner, interstitial and rewarded ads through the AppLovin MAX SDK and decides when a
 * rewarded ad should come before an app event. Callers pass an event object, and each ad flow ends
 * in dispatchAfterAd. That method can reset the stored rewarded counter and last-ad time, can open
 * a dialog for gallery picks, and then posts the event on the EventBus. A rewarded load failure
 * falls back to an interstitial, and an interstitial load failure posts the event directly.
 * Counters, thresholds and consent are read fresh from AcquisitionContext on every call, and SDK
 * setup runs through the Completable returned by createInitTask.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import ph.norvilor.tangodev.randomwallpaper.R;

import analytics.AnalyticsInitializer;
import app.billing.EntitlementChecker;
import preferences.AcquisitionContext;
import events.DialogEvent;
import events.EventBus;
import events.GalleryPickEvent;
import events.MessageEvent;
import logging.Logger2;
import app.messages.MessageType;

public class AdsManager {
    private static AdsManager instance;

    /**
     * Lazily created shared instance; showPickerAd and showRewardedOrPost route their calls
     * through it.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Each call creates a new MaxAdView that spans the full width at the bannerHeight dimension,
     * makes the container visible and starts loading. Pair it with destroyBanner, which destroys
     * the ad views before they are removed.
     */
    public void loadBanner(final LinearLayout container, final Activity activity) {
        MaxAdView adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", activity);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.bannerHeight);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        adView.setBackgroundColor(activity.getResources().getColor(R.color.backgroundMainMenu));
        container.setVisibility(View.VISIBLE);
        container.addView(adView);
        adView.loadAd();
    }

    /**
     * Builds a fresh interstitial on every call and shows it as soon as it loads. The event is
     * dispatched when the ad is closed, or right away on a load failure after a no-ad message. The
     * reset flag is passed through unchanged to dispatchAfterAd.
     */
    public void showInterstitial(final Activity activity, final Object objEvent, final boolean reset) {
        final MaxInterstitialAd interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                interstitialAd.showAd();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                dispatchAfterAd(activity, objEvent, reset);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                EventBus.getInstance().post(new MessageEvent(R.string.messaggeNoAdAvailable, MessageType.NEUTRAL));
                dispatchAfterAd(activity, objEvent, reset);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // A display failure starts another load; if that load succeeds, onAdLoaded shows
                // the ad again.
                interstitialAd.loadAd();
            }

        });
        // The loading message is posted before loadAd, so it appears before either callback can
        // post the ad result.
        EventBus.getInstance().post(new MessageEvent(R.string.loadingMessage, MessageType.NEUTRAL));
        interstitialAd.loadAd();
    }

    /**
     * Logs the request, then loads and shows a rewarded ad for the given event. The event is
     * dispatched only from onUserRewarded, so closing the ad without earning the reward posts
     * nothing. A load failure is logged and hands the same event and reset flag to
     * showInterstitial.
     */
    public void showRewardedAd(final Activity activity, final Object objEvent, final boolean reset) {
        AnalyticsInitializer.logRewardedRequested(objEvent);
        final MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                AnalyticsInitializer.logRewardedLoaded(objEvent, true);
                rewardedAd.showAd();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

            }

            @Override
            public void onAdHidden(final MaxAd ad) {

            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                AnalyticsInitializer.logRewardedLoaded(objEvent, false);
                showInterstitial(activity, objEvent, reset);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                rewardedAd.loadAd();
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                dispatchAfterAd(activity, objEvent, reset);
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd maxAd) {

            }
        });

        EventBus.getInstance().post(new MessageEvent(R.string.loadingMessage, MessageType.NEUTRAL));
        rewardedAd.loadAd();
    }

    /**
     * Only the product id "gallery_picker_pro" leads to an ad; any other id does nothing. The
     * rewarded ad is started with reset false, so the stored counter and last-ad time stay as they
     * are.
     */
    public void showPickerAd(final Activity activity, final String productId) {
        if (productId.equals("gallery_picker_pro")) {
            getInstance().showRewardedAd(activity, new GalleryPickEvent(GalleryPickEvent.PICKER_PRO), false);
        }
    }

    public Completable createInitTask(final Activity activity) {
        // The Completable is cold: SDK initialisation starts on each subscription and completes
        // from the SDK's own init callback, not when this method returns.
        return Completable.create(emitter -> initSdk(activity, emitter));
    }

    private static void initSdk(final Activity activity, final CompletableEmitter observer) throws Throwable {
        AdSettings.setDataProcessingOptions(new String[]{});

        final AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        // The mediation provider is set on the SDK instance before initializeSdk is called.
        sdk.setMediationProvider("max");

        AppLovinSdk.initializeSdk(activity, configuration -> onSdkInitialized(activity, observer, configuration));
    }

    /**
     * Consent is forwarded only when the consent dialog applies, and only a stored value of
     * exactly 1 counts as consent. The emitter completes in both branches.
     */
    private static void onSdkInitialized(final Activity activity, final CompletableEmitter observer, final AppLovinSdkConfiguration configuration) {
        if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
            final AcquisitionContext context = new AcquisitionContext(activity);
            AppLovinPrivacySettings.setHasUserConsent(context.getAdsConsent() == 1, activity);
        }
        observer.onComplete();
    }


    /**
     * Destroys each MaxAdView child before removing all views, then hides the container so it
     * takes no layout space.
     */
    public void destroyBanner(final LinearLayout container) {
        for (int i = 0; i < container.getChildCount(); ++i) {
            View view = container.getChildAt(i);
            if (view instanceof MaxAdView) {
                ((MaxAdView) view).destroy();
            }
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    private void incrementRewardedCount(final Context context) {
        final AcquisitionContext acquisitionContext = new AcquisitionContext(context);
        acquisitionContext.setRewardedEventCount(acquisitionContext.getRewardedEventCount() + 1);
    }

    /**
     * When shouldShowRewardedAd passes, the event is not posted; it is wrapped in a
     * DIALOG_ADS_ALERT dialog under DIALOG_ADS_ALERT_EVENT_KEY. Otherwise the event counts toward
     * the threshold and is posted at once. The counter therefore grows only while no dialog is
     * shown.
     */
    public void showRewardedOrPost(final Context context, final Serializable event) {
        if (shouldShowRewardedAd(context)) {
            final ScreenArguments data = new ScreenArguments();
            data.putSerializable("DIALOG_ADS_ALERT_EVENT_KEY", event);
            DialogEvent dialogEvent = new DialogEvent();
            dialogEvent.setType(1);
            dialogEvent.setType("DIALOG_ADS_ALERT");
            dialogEvent.setArguments(data);
            EventBus.getInstance().post(dialogEvent);
            return;
        }
        AdsManager.getInstance().incrementRewardedCount(context);
        EventBus.getInstance().post(event);
    }

    /**
     * Runs the checks in this order: remove-ads entitlement, event count, time since first run,
     * time since the last ad. The first check that fails logs its reason and returns false.
     * Example: with a threshold of 3 and a count of 2 the result is false. With a count of 3, a
     * first run older than the minimum hours and no recorded ad, the result is true. Hour settings
     * become milliseconds, so 2 hours gives 7,200,000.
     */
    private boolean shouldShowRewardedAd(final Context context) {
        final AcquisitionContext acquisitionContext = new AcquisitionContext(context);
        final int rewardedTargetCount = acquisitionContext.getRewardedEventThreshold();
        final int minSetupTime = acquisitionContext.getMinHoursFromFirstRun() * 60 * 60 * 1000;
        final int minLastAdTime = acquisitionContext.getMinHoursBetweenAds() * 60 * 60 * 1000;

        final EntitlementChecker billingUtils = new EntitlementChecker(context);
        if (billingUtils.hasRemoveAds()) {//se l'utente ha acquistato il remove ADS non mostro nulla
            Logger2.log("Rewarded event non mostrato perchè l'utente ha acquistato il prodotto remove ADS", context);
            return false;
        }

        final boolean currentRewardedCountAllow = acquisitionContext.getRewardedEventCount() >= rewardedTargetCount;
        if (!currentRewardedCountAllow) {
            Logger2.log("Rewarded event non mostrato perchè non è stato raggiunto il numero di eventi rewardable (" + rewardedTargetCount + ")", context);
            return false;
        }

        final Calendar firstSetup = acquisitionContext.getFirstRunDate();
        // A missing first-run date passes this check, and the elapsed time must be strictly
        // greater than the minimum.
        boolean firstSetupTimeAllow = firstSetup == null || Calendar.getInstance().getTimeInMillis() - firstSetup.getTimeInMillis() > minSetupTime;
        if (!firstSetupTimeAllow) {
            Logger2.log("Rewarded event non mostrato perchè non è stato raggiunto il delay minimo dal first run (" + TimeUnit.MILLISECONDS.toHours(minSetupTime) + " ore)", context);
            return false;
        }
        final Calendar lastAd = acquisitionContext.getLastAdShownDate();
        // A missing last-ad date also passes, so the first ad is gated only by the count and
        // first-run checks.
        final boolean unlastAdTimeAllow = lastAd == null || Calendar.getInstance().getTimeInMillis() - lastAd.getTimeInMillis() > minLastAdTime;
        if (!unlastAdTimeAllow) {
            Logger2.log("Rewarded event non mostrato perchè non è stato raggiunto l'intervallo minimo dall'ultimo AD mostrato (" + TimeUnit.MILLISECONDS.toHours(minLastAdTime) + " ore)", context);
            return false;
        }
        Logger2.log("Rewarded event mostrato", context);
        return true;
    }

    /**
     * With reset set, the count goes back to 0 and the ad time is recorded, which restarts both
     * gates in shouldShowRewardedAd. For a gallery pick made outside the MIEI_SFONDI screen, the
     * dialog event for that screen is posted before the original event. The original event is
     * posted in every case.
     */
    private void dispatchAfterAd(final Context context, final Object objEvent, final boolean reset) {
        if (reset) {
            AcquisitionContext acquisitionContext = new AcquisitionContext(context);
            acquisitionContext.setRewardedEventCount(0);
            acquisitionContext.markAdShown();
        }
        if (objEvent instanceof GalleryPickEvent && !ScreenNavigator.getInstance().getCurrentScreenTag().equals("MIEI_SFONDI")) {
            DialogEvent dialogEvent = new DialogEvent();
            dialogEvent.setType(1);
            dialogEvent.setType("MIEI_SFONDI");
            EventBus.getInstance().post(dialogEvent);
        }
        EventBus.getInstance().post(objEvent);
    }
}
