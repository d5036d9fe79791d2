/*
 * Abstract base for screen tests that run the real MainActivity. Before each test it writes the
 * onboarding preferences, builds and starts the activity, hooks the insert watcher, and lets
 * startup run; after each test it drains pending work, destroys the activity and fails on any
 * recorded bad insert. Screens are opened the way the program opens them, by posting a type-1
 * DialogEvent and then looking up the fragment by tag. Helpers tap views directly or by their text
 * and wait on conditions. The static watchInserts is also used by ScreenHost.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.navigation.ScreenArguments;
import callbacks.RecordingCallback;
import events.DialogEvent;
import events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.MainActivity;
import ph.norvilor.tangodev.randomwallpaper.R;
import preferences.AcquisitionContext;

/**
 * Base dei test delle schermate: MainActivity vera, schermate aperte con i DialogEvent del programma.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected final Application context = RuntimeEnvironment.getApplication();

    protected ActivityController<MainActivity> controller;

    protected MainActivity activity;

    /** Inserimenti annunciati oltre la fine di una lista delle schermate aperte: la RecyclerView non sarebbe più allineata ai dati. */
    private final List<String> insertsPastTheEnd = new ArrayList<>();

    @Before
    public void startMainActivity() {
        // utente che ha già visto il benvenuto e le novità di questa build
        new AcquisitionContext(context).markWelcomeDone(1);
        new AcquisitionContext(context).markDialogShown(84);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        watchInserts(activity, insertsPastTheEnd);
        // Advances 500 ms so that startup work posted with short delays runs before the test body
        // starts.
        idle(500);
    }

    @After
    public void closeMainActivity() {
        // Drains delayed work while the activity is still alive, so late inserts are still seen by
        // the watcher before the check.
        idle(1000);
        controller.pause().stop().destroy();
        assertEquals(Collections.emptyList(), insertsPastTheEnd);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void await(RecordingCallback.Condition condition) throws InterruptedException {
        RecordingCallback.awaitMainLooper(condition);
    }

    protected static void post(Object event) {
        EventBus.getInstance().post(event);
        // Advances 1 s after posting so that the subscriber's handling and any delayed fragment
        // transactions finish before the caller continues.
        idle(1000);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T open(String tag, ScreenArguments arguments) {
        DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType(tag);
        event.setArguments(arguments);
        post(event);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Registra in faults ogni inserimento annunciato oltre la fine delle liste delle schermate che activity apre. */
    static void watchInserts(FragmentActivity activity, List<String> faults) {
        // true registers the callbacks recursively, so fragments nested inside child fragment
        // managers are watched too.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                watchInserts(v, faults);
            }
        }, true);
    }

    private static void watchInserts(View view, List<String> faults) {
        // Only RecyclerViews that already have an adapter when the fragment view is created are
        // watched; adapters set later are missed.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    // The data must already contain the new rows when this is notified. For
                    // example, an adapter with 5 items announcing start 4 and count 2 gives 6 > 5,
                    // which records "Name @4".
                    if (start + count > adapter.getItemCount()) {
                        faults.add(adapter.getClass().getSimpleName() + " @" + start);
                    }
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watchInserts(((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    /**
     * A DialogEvent of type 2 with no tag or arguments.
     */
    protected static DialogEvent closeEvent() {
        DialogEvent event = new DialogEvent();
        event.setType(2);
        return event;
    }

    protected static void tap(View view) {
        view.performClick();
        idle(1000);
    }

    /** Tocca la prima view con quel testo, o il suo primo contenitore che risponde al tocco. */
    protected static boolean click(View root, String text) {
        // contentEquals needs an exact match without trimming, unlike ScreenHost's lookup.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View target = root;
            // Climbs to the nearest ancestor with a click listener. If none has one, it stops at
            // the root view and taps that.
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            // Returning true stops the depth-first search, so only the first matching view is
            // tapped.
            tap(target);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean click(View root, int textRes) {
        return click(root, context.getString(textRes));
    }

    protected boolean isOpen(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /** La cella del primo sfondo, quando la lista la mostra (fino alla prima pagina c'è la cella di caricamento). */
    public static View firstWallpaperCell(RecyclerView list) throws InterruptedException {
        await(() -> firstCell(list) != null);
        return firstCell(list);
    }

    /**
     * Returns null while position 0 has no view holder or its row lacks cellMainContainer, such as
     * the loading row.
     */
    private static View firstCell(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView.findViewById(R.id.cellMainContainer);
    }

    protected static int count(RecyclerView list) {
        // Assumes the list already has an adapter; otherwise this throws NullPointerException.
        return list.getAdapter().getItemCount();
    }
}
