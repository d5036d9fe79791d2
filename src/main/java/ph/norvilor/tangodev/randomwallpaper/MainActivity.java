/*
 * Runs the app's main screen and serves as the central event-bus subscriber. It registers in
 * onCreate and unregisters in onDestroy, and its @Subscribe handlers turn posted events into
 * snackbars, loading-wheel animations, background tasks (set, import, download), purchase unlocks
 * and screen requests that are queued on ScreenNavigator. Startup wires the views and the gallery
 * launcher, starts ad and billing initialization, then processes the launch intent, and
 * onNewIntent repeats that for later intents. The loading wheel is shared state: showLoadingWheel
 * slides it in, and hideLoadingWheel flips it to a success or failure icon and then slides it out.
 * pendingWallpaper carries a wallpaper across a storage-permission request until it is downloaded.
 */
package ph.norvilor.tangodev.randomwallpaper;

import app.navigation.AdsManager;
import app.navigation.AnimationHelper;
import app.navigation.HealthChecker;
import app.navigation.ScreenArguments;
import app.navigation.ScreenNavigator;
import app.navigation.WallpaperUtils;
import app.billing.BillingProvider;
import app.billing.EntitlementChecker;
import app.billing.Product;
import app.billing.ProductCatalog;
import local.LocalFolderLoader;
import favorites.FavoriteWallpaperRepository;
import app.wallpaper.RandomWallpaperSetter;
import app.wallpaper.SaveLocalWallpapersTask;
import app.wallpaper.ShowLastWallpaperTask;
import app.wallpaper.WallpaperDownloader;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callbacks.LoadCallback;
import setter.WallpaperSetTask;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;

import analytics.AnalyticsInitializer;

import app.messages.MessageType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import events.DialogEvent;
import events.DownloadWallpaperEvent;
import events.EventBus;
import events.FailedPurchaseEvent;
import events.FavoriteChangedEvent;
import events.FavoriteEvent;
import events.GalleryPickEvent;
import events.HideLoadingWheelEvent;
import events.ImportRequestEvent;
import events.IntentEvent;
import events.LocalFolderChangeEvent;
import events.LocalWallpaperChangeEvent;
import events.MessageEvent;
import events.PurchaseEvent;
import events.ScrollEvent;
import events.SetWallpaperEvent;
import events.ShowLoadingWheelEvent;
import events.SubscriptionRequest;
import events.WallpaperOfTheDayEvent;
import events.RecentWallpaperListChangeEvent;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.wotd.WallpaperOfTheDay;

import logging.Logger2;

import preferences.AcquisitionContext;
import prefs.ActivityTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds the combined ad/billing startup subscription so that onDestroy can dispose it if it is
     * still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Assigned in registerGalleryLauncher during onCreate, so openDocumentPicker only works after
     * onCreate has run.
     */
    private ActivityResultLauncher<Intent> galleryLauncher;
    private FrameLayout mainFrame;
    private LinearLayout footerBannerContainer;
    /**
     * Set from the most recent DownloadWallpaperEvent and kept so that a grant of permission
     * request code 1 can still download it in onRequestPermissionsResult.
     */
    private Wallpaper pendingWallpaper = null;

    /**
     * Loading-wheel views: the container slides in and out, while the spinner and the success and
     * failure icons inside it swap visibility.
     */
    private View progressWheel;
    private FrameLayout progressWheelContainer;
    private ImageView progressWheelSuccess;
    private ImageView progressWheelFailure;

    /**
     * Runs after both a successful and a failed startup init, so a banner load is attempted either
     * way, but only when the user has not bought ad removal.
     */
    private void loadFooterBanner() {
        EntitlementChecker entitlementChecker = new EntitlementChecker(this);
        if (!entitlementChecker.hasRemoveAds()) {
            AdsManager.getInstance().loadBanner(footerBannerContainer, this);
        }
    }

    private void scheduleNewFeaturesDialog() {
        if (WallpaperUtils.hasUnseenNewFeatures(this)) {
            // Handler() binds to the main looper because this runs from onCreate, so the dialog
            // opens 3000 ms later on the UI thread.
            new Handler().postDelayed(this::showNewFeaturesDialog, 3000);
        }
    }

    /**
     * Posts ScrollEvent(2) to pair with the ScrollEvent(1) that showSnackbar posts, so subscribers
     * see the snackbar both appear and go away.
     */
    private static void dismissSnackbar(Snackbar snackbar) {
        ScrollEvent event = new ScrollEvent(2);
        EventBus.getInstance().post(event);
        snackbar.dismiss();
    }

    /**
     * Reached only after the storage permission is held, either directly from the pick event or
     * after request code 2 is granted.
     */
    private void showGalleryPickerPro() {
        DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType("GALLERY_PICKER_PRO");
        EventBus.getInstance().post(event);
    }

    /**
     * Allows several images to be picked and asks for persistable grants, which is why
     * handleGalleryResult marks the import as persistable. The result goes to handleGalleryResult
     * through galleryLauncher.
     */
    private void openDocumentPicker() {
        Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        picker.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        picker.addCategory(Intent.CATEGORY_OPENABLE);
        picker.setType("image/*");
        galleryLauncher.launch(picker);
    }

    private void showLoadingWheel() {
        // Bringing the container to front keeps it above the other children of mainFrame.
        // Resetting both icons to invisible clears a result left over from an earlier hide.
        mainFrame.bringChildToFront(progressWheelContainer);
        progressWheelContainer.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheelSuccess.setVisibility(View.INVISIBLE);
        progressWheelFailure.setVisibility(View.INVISIBLE);
        animateLoadingWheelIn();
    }

    private void showMessageResource(int messageRes, MessageType type) {
        String message = getString(messageRes);
        showSnackbar(message, type);
    }

    private void showSnackbar(String message, MessageType type) {
        // The snackbar is indefinite and is closed manually after 2750 ms through dismissSnackbar.
        // NEUTRAL and any other type keep the default tint.
        Snackbar snackbar = Snackbar.make(mainFrame, message, Snackbar.LENGTH_INDEFINITE);
        ScrollEvent event = new ScrollEvent(1);
        EventBus.getInstance().post(event);

        if (type == MessageType.SUCCESS) {
            snackbar.setBackgroundTint(getResources().getColor(R.color.green500));
        } else if (type == MessageType.ERROR) {
            snackbar.setBackgroundTint(getResources().getColor(R.color.red500));
        }

        snackbar.show();
        new Handler().postDelayed(() -> dismissSnackbar(snackbar), 2750);
    }

    private void animateLoadingWheelIn() {
        Animation wheelAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_w_padding);
        Interpolator interpolator = AnimationHelper.createInterpolator();
        wheelAnimation.setInterpolator(interpolator);
        progressWheelContainer.startAnimation(wheelAnimation);
    }

    private void animateLoadingWheelOut() {
        Animation wheelAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_w_padding);
        Interpolator interpolator = AnimationHelper.createInterpolator();
        wheelAnimation.setInterpolator(interpolator);
        // The 500 ms offset keeps the success or failure icon visible briefly before the slide-up.
        // The container is hidden only when the slide ends, so it does not snap back into view at
        // its resting position.
        wheelAnimation.setStartOffset(500);
        wheelAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressWheelContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        progressWheelContainer.startAnimation(wheelAnimation);
    }

    private void handleIntent(Intent intent) {
        // The three extras are independent and checked in turn (last-wallpaper flag, view to show,
        // wallpaper-of-the-day JSON), so one intent can trigger any combination of them.
        if (intent.getBooleanExtra("EXTRA_SHOW_ULTIMO_SFONDO_IMPOSTATO", false)) {
            ShowLastWallpaperTask task = new ShowLastWallpaperTask(getApplicationContext());
            task.execute();
        }

        handleViewToShow(intent);
        handleWallpaperOfTheDayExtra(intent);
    }

    private void downloadCurrentWallpaper() {
        MessageType messageType = MessageType.NEUTRAL;
        // Any exception from the downloader swaps the neutral success snackbar for the generic
        // error message. Both outcomes use showMessageResource.
        try {
            WallpaperDownloader downloader = new WallpaperDownloader(this);
            downloader.download(pendingWallpaper);
            showMessageResource(R.string.downloadWallpaperCorrenteSuccesso, messageType);
        } catch (Exception e) {
            messageType = MessageType.ERROR;
            showMessageResource(R.string.messaggioErroreDefault, messageType);
        }
    }

    /**
     * Two-phase flip: when the first half ends, the spinner is replaced by the icon chosen by
     * success, and the second half starts. When that ends, animateLoadingWheelOut slides the
     * container away. For example, success=false leaves only progressWheelFailure visible.
     */
    private void hideLoadingWheel(boolean success) {
        Context applicationContext = getApplicationContext();
        Animation middleAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.flip_to_middle);
        Animation endAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.flip_from_middle);

        middleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressWheel.setVisibility(View.INVISIBLE);
                progressWheelFailure.setVisibility(success ? View.INVISIBLE : View.VISIBLE);
                progressWheelSuccess.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
                progressWheelContainer.startAnimation(endAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        endAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateLoadingWheelOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        progressWheelContainer.startAnimation(middleAnimation);
    }

    // Recupera informazioni richieste ed apre la relative view
    private void handleViewToShow(Intent intent) {
        String viewToShow = intent.getStringExtra("VIEW_TO_SHOW");
        if (viewToShow == null) {
            return;
        }

        DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType(viewToShow);

        // A purchase-hint request without its SKU extra is dropped entirely rather than shown
        // without arguments.
        if (viewToShow.equals("DIALOG_ACQUISTO_HINT")) {
            String skuKey = intent.getStringExtra("DIALOG_ACQUISTO_HINT_SKU_KEY");
            if (skuKey == null) {
                return;
            }

            ScreenArguments arguments = new ScreenArguments();
            arguments.putString("DIALOG_ACQUISTO_HINT_SKU_KEY", skuKey);
            event.setArguments(arguments);
        }

        // Posting after 200 ms lets the current onCreate or onNewIntent call return before the
        // DialogEvent reaches onReceiveChangeViewEvent.
        new Handler().postDelayed(() -> postChangeView(event), 200);
    }

    private void handleWallpaperOfTheDayExtra(Intent intent) {
        String wallpaperOfTheDayJson = intent.getStringExtra("WOTD_JSON");
        if (wallpaperOfTheDayJson == null) {
            return;
        }

        // Gson builds the object directly from the extra. A malformed string throws here, and
        // nothing in this method catches it.
        WallpaperOfTheDay wotd = new Gson().fromJson(wallpaperOfTheDayJson, WallpaperOfTheDay.class);
        WallpaperOfTheDayEvent event = new WallpaperOfTheDayEvent(wotd);
        EventBus.getInstance().post(event);
    }

    /**
     * Static, so the launcher callback holds no reference to the activity. Cancelled results (any
     * code other than RESULT_OK) and results with no data are ignored.
     */
    private static void handleGalleryResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        if (result.getData() == null) {
            return;
        }

        Intent galleryResult = result.getData();
        List<Uri> uris = new ArrayList<>();

        // A multi-select result carries its URIs in ClipData, while a single pick may carry its
        // URI only in getData. For example, three picked images yield three URIs from the clip. If
        // no URI is found, no import is posted.
        ClipData clipData = galleryResult.getClipData();
        if (clipData != null) {
            for (int index = 0; index < clipData.getItemCount(); index++) {
                uris.add(clipData.getItemAt(index).getUri());
            }
        } else if (galleryResult.getData() != null) {
            uris.add(galleryResult.getData());
        }

        if (uris.size() > 0) {
            ImportRequestEvent event = new ImportRequestEvent();
            event.setPersistable(true);
            event.setUris(uris);
            EventBus.getInstance().post(event);
        }
    }

    private void showNewFeaturesDialog() {
        AcquisitionContext acquisitionContext = new AcquisitionContext(this);
        // The dialog is recorded as shown before it is requested, on the same delayed call that
        // scheduleNewFeaturesDialog set up.
        acquisitionContext.markDialogShown(84);

        DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType("DIALOG_NEW_FEATURES");
        EventBus.getInstance().post(event);
    }

    /*
     * Mostra il dialog richiesto subito se la pubblicita' e' stata rimossa,
     * altrimenti passa dall'interstitial.
     */
    private void showDialogWhenReady(boolean hasRemoveAds, DialogEvent event) {
        if (hasRemoveAds) {
            EventBus.getInstance().post(event);
        } else {
            AdsManager.getInstance().showInterstitial(this, event, false);
        }
    }

    /*
     * Abilita la status bar trasparente
     */
    public void setStatusBarTransparent() {
        // Lets the window draw the system bar background itself and removes translucent-status
        // mode, so the layout's own status-bar color applies.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onBackPressed() {
        // ScreenNavigator gets the first chance at the back press, and only when it reports the
        // press as unhandled does the default behavior run.
        ScreenNavigator navigator = ScreenNavigator.getInstance();
        boolean isBackHandled = navigator.handleBack();
        if (!isBackHandled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarTransparent();

        ScreenNavigator navigator = ScreenNavigator.getInstance();
        // The navigator starts before any event can be posted, because every DialogEvent ends up
        // in its queue.
        navigator.start(this);

        mainFrame = findViewById(R.id.mainFrame);
        footerBannerContainer = findViewById(R.id.footerBannerContainer);
        progressWheel = findViewById(R.id.progressWheel);
        progressWheelContainer = findViewById(R.id.progressWheelContainer);
        progressWheelSuccess = findViewById(R.id.progressWheelSuccess);
        progressWheelFailure = findViewById(R.id.progressWheelFailure);

        // Registration must come before handleIntent, because handleWallpaperOfTheDayExtra posts a
        // WallpaperOfTheDayEvent that this activity handles itself.
        EventBus.getInstance().register(this);
        // registerForActivityResult must be called before the activity reaches STARTED, which is
        // why this happens in onCreate.
        registerGalleryLauncher();
        scheduleNewFeaturesDialog();
        handleIntent(getIntent());

        ActivityTracker.getInstance().register(this);
        BillingProvider.getInstance().connect(this);
        // Merges ad init, capped at 2000 ms, with the catalog load. The result completes when both
        // finish and fails on the first error or the timeout. For example, an ad init taking 3 s
        // fails with a timeout, and onBannerError still calls loadFooterBanner on the main thread.
        Disposable billingDisposable =
                Completable.mergeArray(
                                AdsManager.getInstance().createInitTask(this).timeout(2000L, TimeUnit.MILLISECONDS),
                                BillingProvider.getInstance().loadCatalog(this)
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::loadFooterBanner, this::onBannerError);
        disposables.add(billingDisposable);

        AnalyticsInitializer.init(this);
        installSecurityProvider();

        AcquisitionContext acquisitionContext = new AcquisitionContext(getApplicationContext());

        // Makes sure a default local folder exists before any import targets one.
        if (acquisitionContext.getLocalFolder() == null) {
            acquisitionContext.createDefaultFolder();
        }

        int firstRunStep = acquisitionContext.getFirstRunStep();
        // A first-run step of -1 opens WelcomeActivity on top. In every other case mainFrame is
        // shown now, and after the welcome screen onRestart shows it instead.
        if (firstRunStep == -1) {
            Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
            startActivitySafely(this, welcomeIntent);
        } else {
            mainFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: stop receiving events, dispose the pending init subscription,
        // and disconnect billing.
        EventBus.getInstance().unregister(this);
        disposables.dispose();
        BillingProvider.getInstance().disconnect();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Subscribe
    public void onReceiveChangeViewEvent(DialogEvent event) {
        ScreenNavigator screenNavigator = ScreenNavigator.getInstance();
        // Every DialogEvent, including those this activity posts itself, is queued on
        // ScreenNavigator rather than shown here.
        screenNavigator.enqueueRequest(event);
    }

    @Subscribe
    public void onReceiveDownloadWallpaperEvent(DownloadWallpaperEvent event) {
        // Stored before the permission check so that a later grant of request code 1 can still
        // download it.
        pendingWallpaper = event.getWallpaper();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            downloadCurrentWallpaper();
        }
    }

    @Subscribe
    public void onReceiveFailedPurchaseEvent(FailedPurchaseEvent event) {
        Logger2.error("FailedPurchaseEvent", event.getReason());
    }

    @Subscribe
    public void onReceiveHideLoadingWheelEvent(HideLoadingWheelEvent event) {
        hideLoadingWheel(event.isSuccess());
    }

    @Subscribe
    public void onReceiveImportaSfondiLocaliEvent(ImportRequestEvent event) {
        // The wheel is hidden again in onPostExecute with the task's result. A URI import and a
        // folder import each post a change event with added=true, which this class's own delete
        // handlers ignore. For example, three URIs give the plural success message with quantity
        // 3.
        showLoadingWheel();

        SaveLocalWallpapersTask task = new SaveLocalWallpapersTask(this) {
            @Override
            protected void onPostExecute(Boolean success) {
                hideLoadingWheel(success);

                if (success) {
                    if (getUris() != null) {
                        LocalWallpaperChangeEvent wallpaperChangeEvent = new LocalWallpaperChangeEvent(null, true);
                        EventBus.getInstance().post(wallpaperChangeEvent);

                        int totalImported = getUris().size();
                        Resources resources = getResources();
                        String successMessage = resources.getQuantityString(R.plurals.successoImportazioneWallpaperLocali, totalImported, totalImported);
                        showSnackbar(successMessage, MessageType.SUCCESS);
                    } else if (getFolder() != null) {
                        LocalFolderChangeEvent folderChangeEvent = new LocalFolderChangeEvent(null, true);
                        EventBus.getInstance().post(folderChangeEvent);
                        showMessageResource(R.string.successoImportazioneCartellaWallpaperLocali, MessageType.SUCCESS);
                    }
                } else {
                    showMessageResource(R.string.erroreImportazioneWallpaperLocali, MessageType.ERROR);
                }
            }
        };

        task.setPersistable(event.isPersistable());
        task.setUris(event.getUris());
        task.setFolder(event.getFolder());
        task.setProMode(event.isProMode());
        task.execute();
    }

    @Subscribe
    public void onReceiveLocalFolderListChangeEvent(LocalFolderChangeEvent event) {
        // Rimuove cartelle se l'evento non e' inviato dal task di importazione
        if (!event.isAdded()) {
            LocalFolderLoader localFolderLoader = new LocalFolderLoader(this);
            localFolderLoader.deleteFolder(event.getFolder());
            showMessageResource(R.string.cartellaLocaleEliminato, MessageType.NEUTRAL);
        }
    }

    @Subscribe
    public void onReceiveLocalWallpaperListChangeEvent(LocalWallpaperChangeEvent event) {
        // Rimuove wallpaper se l'evento non e' inviato dal task di importazione
        if (!event.isAdded()) {
            LocalFolderLoader localFolderLoader = new LocalFolderLoader(this);
            localFolderLoader.deleteWallpaper(event.getWallpaper());
            showMessageResource(R.string.wallpaperLocaleEliminato, MessageType.NEUTRAL);
        }
    }

    @Subscribe
    public void onReceivePurchaseEvent(PurchaseEvent event) {
        // SKUs not in ProductCatalog are ignored. Each check below unlocks one feature, and the
        // two bundle flags widen it: lover_bundle also removes the banner and enables source 10
        // and effect 6, while coll_full_access enables every collection source listed here.
        Product product = ProductCatalog.findProduct(event.getSku());
        if (product == null) {
            return;
        }

        AcquisitionContext acquisitionContext = new AcquisitionContext(this);

        // Acquisto bundle
        boolean buyLoverBundle = product.getSku().equals("lover_bundle");
        boolean buyFullAccess = product.getSku().equals("coll_full_access");

        // Abilita le funzionalita' acquistate
        if (product.getSku().equals("remove_ads") || buyLoverBundle) {
            AdsManager.getInstance().destroyBanner(footerBannerContainer);
        }

        product.getSku().equals("salvataggio_auto_sfondi");

        if (product.getSku().equals("fonte_preferiti") || buyLoverBundle) {
            acquisitionContext.setSourceEnabled(10, true);
        }

        if (product.getSku().equals("sketch_efx") || buyLoverBundle) {
            acquisitionContext.setEffectEnabled(6, true);
        }

        if (product.getSku().equals("coll_savanna") || buyFullAccess) {
            acquisitionContext.setSourceEnabled(13, true);
        }

        if (product.getSku().equals("coll_mountain") || buyFullAccess) {
            acquisitionContext.setSourceEnabled(14, true);
        }

        if (product.getSku().equals("coll_animals_2") || buyFullAccess) {
            acquisitionContext.setSourceEnabled(23, true);
        }

        if (product.getSku().equals("coll_ferrari") || buyFullAccess) {
            acquisitionContext.setSourceEnabled(17, true);
        }

        if (product.getSku().equals("coll_motorcycle") || buyFullAccess) {
            acquisitionContext.setSourceEnabled(16, true);
        }

        if (product.getSku().equals("coll_architecture") || buyFullAccess) {
            acquisitionContext.setSourceEnabled(12, true);
        }

        if (product.getSku().equals("coll_space") || buyFullAccess) {
            acquisitionContext.setSourceEnabled(21, true);
        }

        if (product.getSku().equals("coll_textures_patterns") || buyFullAccess) {
            acquisitionContext.setSourceEnabled(11, true);
        }

        if (product.getSku().equals("coll_abstract_painting") || buyFullAccess) {
            acquisitionContext.setSourceEnabled(24, true);
        }

        // Mostra dialog con messaggio di acquisto avvenuto
        ScreenArguments arguments = new ScreenArguments();
        // The purchased SKU is passed to the success dialog as an argument.
        arguments.putString("FRAGMENT_DIALOG_PURCHASE_SUCCESS_SKU_KEY", product.getSku());
        DialogEvent dialogEvent = new DialogEvent();
        dialogEvent.setType(1);
        dialogEvent.setType("DIALOG_PURCHASE_SUCCESS");
        dialogEvent.setArguments(arguments);
        EventBus.getInstance().post(dialogEvent);
    }

    @Subscribe
    public void onReceiveShowLoadingWheelEvent(ShowLoadingWheelEvent event) {
        showLoadingWheel();
    }

    @Subscribe
    public void onReceiveShowWallpaperOfTheDayEvent(WallpaperOfTheDayEvent event) {
        Gson converter = new Gson();
        // The wallpaper of the day is turned back into JSON because ScreenArguments passes it as a
        // string, together with the wallpaper type 25.
        String wallpaperJson = converter.toJson(event.getWallpaperOfTheDay());

        ScreenArguments arguments = new ScreenArguments();
        arguments.putString("KEY_WALLPAPER", wallpaperJson);
        arguments.putInt("KEY_TIPO_WALLPAPER", 25);

        DialogEvent dialogEvent = new DialogEvent();
        dialogEvent.setType(1);
        dialogEvent.setType("DETTAGLIO_WALLPAPER");
        dialogEvent.setArguments(arguments);

        EntitlementChecker entitlementChecker = new EntitlementChecker(this);
        // Entitlement is read now, and the dialog follows 200 ms later. Without ad removal, the
        // event is handed to AdsManager's interstitial instead of being posted directly.
        boolean hasRemoveAds = entitlementChecker.hasRemoveAds();

        new Handler().postDelayed(() -> showDialogWhenReady(hasRemoveAds, dialogEvent), 200);
    }

    @Subscribe
    public void onReceiveStartActivityEvent(IntentEvent event) {
        // Exceptions from starting the activity, such as no app handling the intent, are only
        // logged as a warning.
        try {
            startActivitySafely(this, event.getIntent());
        } catch (Exception e) {
            Logger2.logWarning("Intent non supportato");
        }
    }

    @Subscribe
    public void onReceiverAddToFavoritesWallpaperEvent(FavoriteEvent event) {
        FavoriteWallpaperRepository provider = new FavoriteWallpaperRepository(this);
        // An id is produced only when adding, so a removal posts a FavoriteChangedEvent whose id
        // is null.
        Integer wallpaperId = null;

        if (event.isFavorite()) {
            wallpaperId = provider.addFavorite(event.getWallpaper());
            showMessageResource(R.string.wallpaperAggiuntoPreferiti, MessageType.SUCCESS);
        } else {
            provider.removeFavorite(event.getWallpaper());
            showMessageResource(R.string.wallpaperRimossoPreferiti, MessageType.NEUTRAL);
        }

        FavoriteChangedEvent favoriteChangedEvent = new FavoriteChangedEvent(event.getWallpaper(), event.isFavorite(), wallpaperId);
        EventBus.getInstance().post(favoriteChangedEvent);
    }

    @Subscribe
    public void onReceiverSetRandomWallpaperEvent(SubscriptionRequest event) {
        // Unlike the direct set handler, this reports only through the bus, using
        // ShowLoadingWheelEvent, HideLoadingWheelEvent and MessageEvent, all of which this
        // activity handles itself. A successful run with a null wallpaper shows the
        // nessunaSourceAttiva error instead of success.
        EventBus.getInstance().post(new ShowLoadingWheelEvent());

        RandomWallpaperSetter wallpaperSetter = new RandomWallpaperSetter(this, new LoadCallback<Wallpaper>() {
            @Override
            public void onError(String message) {
                Logger2.logWarning("Errore RandomWallpaperSetterTask: " + message);
                EventBus.getInstance().post(new HideLoadingWheelEvent(false));
                EventBus.getInstance().post(new MessageEvent(R.string.wallpaperImpostatoErrore, MessageType.ERROR));
            }

            @Override
            public void onSuccess(Wallpaper wallpaper) {
                EventBus.getInstance().post(new HideLoadingWheelEvent(true));
                if (wallpaper != null) {
                    EventBus.getInstance().post(new MessageEvent(R.string.wallpaperImpostatoSuccesso, MessageType.SUCCESS));
                    AnalyticsInitializer.logSelection("impostazione_casuale_manuale", wallpaper);
                } else {
                    EventBus.getInstance().post(new MessageEvent(R.string.nessunaSourceAttiva, MessageType.ERROR));
                }
            }
        });

        wallpaperSetter.setRandomWallpaper();
    }

    @Subscribe
    public void onReceiverSetWallpaperEvent(SetWallpaperEvent event) {
        showLoadingWheel();

        // The callback drives the wheel and the messages directly. On success,
        // RecentWallpaperListChangeEvent is also posted with the wallpaper that was set.
        WallpaperSetTask setWallpaperTask = new WallpaperSetTask(this, event.getWallpaper(), new LoadCallback<Wallpaper>() {
            @Override
            public void onError(String message) {
                Logger2.logWarning("Errore durante il download");
                hideLoadingWheel(false);
                showMessageResource(R.string.wallpaperImpostatoErrore, MessageType.ERROR);
            }

            @Override
            public void onSuccess(Wallpaper wallpaper) {
                hideLoadingWheel(true);
                showMessageResource(R.string.wallpaperImpostatoSuccesso, MessageType.SUCCESS);
                AnalyticsInitializer.logSelection("selezione_da_elenco", wallpaper);
                RecentWallpaperListChangeEvent wallpaperSetEvent = new RecentWallpaperListChangeEvent(wallpaper);
                EventBus.getInstance().post(wallpaperSetEvent);
            }
        });

        setWallpaperTask.execute();
    }

    @Subscribe
    public void onReceiverShowGalleryPickEvent(GalleryPickEvent event) {
        // The system picker needs no permission. The pro picker first requests
        // WRITE_EXTERNAL_STORAGE under code 2, and other pick types do nothing.
        if (event.getPickType() == GalleryPickEvent.PICKER_SISTEMA) {
            openDocumentPicker();
        } else if (event.getPickType() == GalleryPickEvent.PICKER_PRO) {
            int grantResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                showGalleryPickerPro();
            }
        }
    }

    @Subscribe
    public void onReceiverShowToastEvent(MessageEvent event) {
        int messageRes = event.getMessageRes();
        MessageType messageType = event.getType();
        showMessageResource(messageRes, messageType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result (an interrupted request) or a denial stops here. Each request made in
        // this class asks for a single permission, so only index 0 is checked.
        if (grantResults.length == 0) {
            return;
        }

        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Code 1 resumes the download of pendingWallpaper, code 2 opens the pro picker, and code 3
        // turns on auto-save.
        switch (requestCode) {
            case 1:
                downloadCurrentWallpaper();
                break;

            case 2:
                showGalleryPickerPro();
                break;

            case 3:
                AcquisitionContext acquisitionContext = new AcquisitionContext(getApplicationContext());
                acquisitionContext.setAutoSaveEnabled(true);
                break;
            default:
                Logger2.logWarning("onRequestPermissionsResult: requestCode sconosciuto: " + requestCode);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs whenever the activity returns from the stopped state, which covers the return from
        // WelcomeActivity when mainFrame was not yet shown.
        mainFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context applicationContext = getApplicationContext();
        // The health check runs on every resume, not only at first start.
        HealthChecker.runHealthCheck(applicationContext);
    }

    private void installSecurityProvider() {
        // Asks Google Play services to update the security provider asynchronously. On failure it
        // shows Play services' own error dialog for the returned code, with request code 0.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                Logger2.logInfo("AndroidSecurityProvider is up to date");
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                availability.showErrorDialogFragment(MainActivity.this, errorCode, 0);
            }
        });
    }

    private void registerGalleryLauncher() {
        ActivityResultContract<Intent, ActivityResult> contract = new ActivityResultContracts.StartActivityForResult();
        galleryLauncher = this.registerForActivityResult(contract, MainActivity::handleGalleryResult);
    }

    /**
     * An error from ad/billing init is not reported. The banner is still attempted, and
     * loadFooterBanner applies the remove-ads check.
     */
    private void onBannerError(Throwable e) throws Throwable {
        loadFooterBanner();
    }

    /**
     * Static helper used by the delayed runnable in handleViewToShow.
     */
    private static void postChangeView(DialogEvent event) {
        EventBus.getInstance().post(event);
    }

    // Avvia l'activity registrando la chiamata; un intent nullo viene ignorato
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns here after the log line, so callers can pass a possibly-null
        // intent.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
