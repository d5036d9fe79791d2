/*
 * Keeps one shared navigator that stacks screens as fragments in a single container and runs only
 * one open or close transition at a time. Requests wait in a queue. processNextRequest takes one
 * only while nothing is running and sets busy. The end of the enter or exit animation clears busy
 * and posts the next attempt 100 ms later. The tag stack mirrors the added fragments, and its top
 * names the visible screen, which drives fragment lookup, status bar color and screen tracking.
 * start must run first, since it sets the activity and fragment manager and seeds the stack.
 */
package app.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

import events.DialogEvent;
import events.EventBus;

import app.fragments.BaseAnimFragment;
import app.fragments.WallpaperListFragment;
import app.fragments.RemoveAdsDialogFragment;
import app.fragments.AutoWallpaperChangeDialogFragment;
import app.fragments.StoreFragment;
import app.fragments.NewFeaturesDialogFragment;
import app.fragments.WallpaperListPagerFragment;
import app.fragments.PurchaseSuccessDialogFragment;
import app.fragments.WallpaperOfTheDayDialogFragment;
import app.fragments.FaqFragment;
import app.fragments.GalleryPickerFragment;
import app.fragments.InfoFragment;
import app.fragments.RotationSettingsFragment;
import app.fragments.MainMenuFragment;
import app.fragments.DialogPurchaseHintFragment;
import app.fragments.WallpaperSourceListFragment;
import app.fragments.WallpaperSourceDetailFragment;
import app.fragments.WallpaperDetailFragment;
import app.fragments.MyWallpapersFragment;
import app.fragments.DevFragment;

import analytics.AnalyticsInitializer;

import ph.norvilor.tangodev.randomwallpaper.R;

public class ScreenNavigator {
    private AppCompatActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Each tag here is also the fragment tag used to find its fragment. start seeds it with
     * MAIN_MENU, and popScreen never removes the last entry.
     */
    private final Stack<String> screenTags = new Stack<>();
    private static ScreenNavigator instance;

    /**
     * Set when a request is taken and cleared when its animation ends, or when popScreen gives up,
     * so only one transition runs at once.
     */
    private boolean busy = false;
    private final Queue<DialogEvent> requests = new LinkedList<>();

    public static ScreenNavigator getInstance() {
        if (instance == null) instance = new ScreenNavigator();
        return instance;
    }

    /**
     * Builds a fresh fragment for each known tag and returns null for any tag not listed.
     */
    private BaseAnimFragment createScreen(String tag) {
        switch(tag) {
            case "MAIN_MENU": return new MainMenuFragment();
            case "INFO": return new InfoFragment();
            case "ELENCO_WALLPAPER": return new WallpaperListFragment();
            case "LISTA_FONTI": return new WallpaperSourceListFragment();
            case "GALLERY_PICKER_PRO": return new GalleryPickerFragment();
            case "IMPOSTAZIONI_ROTAZIONE": return new RotationSettingsFragment();
            case "FAQ": return new FaqFragment();
            case "DETTAGLIO_FONTE": return new WallpaperSourceDetailFragment();
            case "DIALOG_ACQUISTO_HINT": return new DialogPurchaseHintFragment();
            case "STORE": return new StoreFragment();
            case "DIALOG_PURCHASE_SUCCESS": return new PurchaseSuccessDialogFragment();
            case "DIALOG_AUTO_WALLPAPER_CHANGE": return new AutoWallpaperChangeDialogFragment();
            case "DIALOG_NEW_FEATURES": return new NewFeaturesDialogFragment();
            case "DIALOG_ADS_ALERT": return new RemoveAdsDialogFragment();
            case "DETTAGLIO_WALLPAPER": return new WallpaperDetailFragment();
            case "ELENCO_WALLPAPER_PREFERITI_RECENTI": return new WallpaperListPagerFragment();
            case "DEV": return new DevFragment();
            case "DIALOG_WALLPAPER_OF_THE_DAY": return new WallpaperOfTheDayDialogFragment();
            case "MIEI_SFONDI": return new MyWallpapersFragment();
        }
        return null;
    }

    /**
     * With only the root screen left, or no fragment under the top tag, nothing is removed; busy
     * is just released so the queue keeps moving.
     */
    private void popScreen() {
        if(screenTags.size() == 1 || findCurrentScreen() == null) {
            busy = false;
            scheduleNextRequest();
            return;
        }

        findCurrentScreen().animateExit(activity, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal comes before the pop because findCurrentScreen looks the fragment up by
                // the top tag.
                fragmentManager.beginTransaction().remove(findCurrentScreen())
                        .commitAllowingStateLoss();

                // Popping before the color and tracking calls makes both reflect the screen that
                // is now revealed.
                screenTags.pop();  // pop the current screen off stack!
                applyStatusBarColor(activity);
                AnalyticsInitializer.trackScreen(getCurrentScreenTag(), activity);

                busy = false;
                scheduleNextRequest();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void pushScreen(String tag, Bundle bundle) {
        BaseAnimFragment fragment = createScreen(tag);
        // The bundle is null when the request carried no arguments.
        fragment.setArguments(bundle);

        fragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment, tag)
                .commitAllowingStateLoss();
        // Runs the add at once so the fragment is attached before animateEnter works on it.
        fragmentManager.executePendingTransactions();
        // Pushing before applyStatusBarColor lets the color follow the new top screen.
        screenTags.push(tag);

        applyStatusBarColor(activity);
        fragment.animateEnter(activity, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnalyticsInitializer.trackScreen(getCurrentScreenTag(), activity);

                busy = false;
                scheduleNextRequest();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void scheduleNextRequest() {
        // Posts processNextRequest to the calling thread's looper 100 ms later instead of running
        // it inside the animation callback.
        new Handler().postDelayed(this::processNextRequest, 100);
    }

    /**
     * Synchronized together with the busy check, so only one request is taken per finished
     * transition; requests arriving meanwhile stay queued.
     */
    private synchronized void processNextRequest() {
        if (busy) return;
        DialogEvent dialogEvent = requests.poll();
        if (dialogEvent == null) return;
        busy = true;

        // type 2 asks to close the current screen, anything else opens a new one
        if(dialogEvent.getType() == 2) {
            this.popScreen();
        }
        else {
            String nextDialogTag = dialogEvent.getScreenTag();
            ScreenArguments args = dialogEvent.getArguments();
            // A request without arguments gives the new fragment null arguments.
            Bundle extras = args != null ? args.toBundle() : null;
            pushScreen(nextDialogTag, extras);
        }
    }

    /**
     * Queues first, then tries at once; if a transition is running, the try returns early and the
     * request waits for the next scheduled attempt.
     */
    public void enqueueRequest(DialogEvent dialogEvent) {
        requests.add(dialogEvent);
        processNextRequest();
    }

    /**
     * Reads the top tag, so callers update the stack before calling this.
     */
    private void applyStatusBarColor(AppCompatActivity activity) {
        String screen = getCurrentScreenTag();
        int statusBarColor;
        switch (screen) {
            case "ELENCO_WALLPAPER":
            case "LISTA_FONTI":
            case "DETTAGLIO_FONTE": statusBarColor = R.color.indigo700; break;
            case "DETTAGLIO_WALLPAPER": statusBarColor = R.color.backgroundMainMenu; break;
            case "ELENCO_WALLPAPER_PREFERITI_RECENTI": statusBarColor = R.color.pink700; break;
            case "GALLERY_PICKER_PRO": statusBarColor = R.color.red700; break;
            case "IMPOSTAZIONI_ROTAZIONE": statusBarColor = R.color.teal700; break;
            case "FAQ": statusBarColor = R.color.cyan700; break;
            case "STORE": statusBarColor = R.color.orange900; break;
            case "INFO": statusBarColor = R.color.bluegray700; break;
            case "DEV": statusBarColor = R.color.green700; break;
            case "MIEI_SFONDI": statusBarColor = R.color.purple700; break;
            case "MAIN_MENU":
            case "DIALOG_NEW_FEATURES":
            case "DIALOG_AUTO_WALLPAPER_CHANGE":
            case "DIALOG_PURCHASE_SUCCESS":
            case "DIALOG_ACQUISTO_HINT":
            // The main menu, the listed dialog tags and any unlisted tag all fall through to the
            // main menu background color.
            default: statusBarColor = R.color.backgroundMainMenu; break;
        }
        // Resources.getColor turns the color resource id into the ARGB value the window expects.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(statusBarColor));
    }

    /**
     * Returns false only on the main menu, leaving that back press to the caller; on every other
     * screen it consumes the press.
     */
    public boolean handleBack() {
        BaseAnimFragment fragment = findCurrentScreen();
        if(getCurrentScreenTag().equals("MAIN_MENU")) return false;
        else if (getCurrentScreenTag().equals("GALLERY_PICKER_PRO")) {
            GalleryPickerFragment gpp = (GalleryPickerFragment) fragment;
            // The gallery picker first moves up inside itself while it can; only at its top level
            // does back close the screen.
            if(gpp.isGoUpAvailable()) {
                gpp.goUp();
                return true;
            }

            // A type 2 event is the close request that processNextRequest turns into popScreen.
            DialogEvent dialogEvent = new DialogEvent();
            dialogEvent.setType(2);
            EventBus.getInstance().post(dialogEvent);
            return true;
        }
        else {
            DialogEvent dialogEvent = new DialogEvent();
            dialogEvent.setType(2);
            EventBus.getInstance().post(dialogEvent);
            return true;
        }
    }

    /**
     * Returns null when no fragment carries the top tag, a case popScreen checks for.
     */
    public BaseAnimFragment findCurrentScreen() {
        return (BaseAnimFragment) fragmentManager.findFragmentByTag(getCurrentScreenTag());
    }

    /**
     * Stack.peek throws EmptyStackException on an empty stack; start seeds the stack, and
     * popScreen's size check keeps it from emptying.
     */
    public String getCurrentScreenTag() { return screenTags.peek(); }

    public void start(AppCompatActivity mainActivity) {
        activity = mainActivity;
        fragmentManager = activity.getSupportFragmentManager();

        // Resetting the stack, the queue and busy keeps a new activity from inheriting tags or
        // pending requests from an earlier start.
        screenTags.clear();
        screenTags.push("MAIN_MENU");
        requests.clear();
        busy = false;

        AnalyticsInitializer.trackScreen(getCurrentScreenTag(), activity);

        // The main menu is added without an animation and without setting busy, so requests can be
        // taken right away.
        fragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, new MainMenuFragment(), getCurrentScreenTag())
                .commit();
        applyStatusBarColor(activity);
    }
}
