/*
 * Hosts one fragment in a bare FragmentActivity with the app theme and records every EventBus
 * event posted from construction until close. Tests add a screen with open, advance the paused
 * main looper with idle, and inspect what the screen posted. openedScreens and lastArguments read
 * only type-1 DialogEvents. close must run once per host: it unregisters the recorder, destroys
 * the activity, and fails if any watched list announced inserts past its end.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import events.DialogEvent;
import events.EventRecorder;
import ph.norvilor.tangodev.randomwallpaper.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Apre una schermata in un'activity Robolectric (tema dell'app) e registra tutti gli eventi
 * pubblicati sull'EventBus mentre è aperta.
 */
class ScreenHost {

    /**
     * The recorder is registered at field initialization, before the constructor builds the
     * activity, so events posted during activity setup are captured too.
     */
    private final EventRecorder recorder = EventRecorder.register();
    /**
     * Filled by ScreenTest.watchInserts and checked in close().
     */
    private final List<String> insertsPastTheEnd = new ArrayList<>();
    final FragmentActivity activity;
    private final ActivityController<FragmentActivity> controller;

    ScreenHost() {
        controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme must be set before setup(), because setup runs onCreate and inflation uses the
        // theme that is active then.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        // The lifecycle callback covers every fragment view created after this point, so it must
        // be registered before open is called.
        ScreenTest.watchInserts(activity, insertsPastTheEnd);
    }

    /** Apre la schermata con gli argomenti che riceverebbe da ScreenNavigator. */
    ScreenHost open(Fragment screen, Bundle args) {
        screen.setArguments(args);
        // commitNow builds the fragment view before returning; idle(0) then runs only the
        // main-looper tasks that are already due.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        idle(0);
        return this;
    }

    void idle(long millis) {
        // Advances the paused looper's clock by millis and runs every task scheduled up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    <T> List<T> eventsOf(Class<T> type) {
        return recorder.of(type);
    }

    /** Tag delle schermate aperte (DialogEvent di tipo 1), in ordine. */
    List<String> openedScreens() {
        List<String> tags = new ArrayList<>();
        for (DialogEvent e : eventsOf(DialogEvent.class)) {
            if (e.getType() == 1) {
                tags.add(e.getScreenTag());
            }
        }
        return tags;
    }

    /** Argomenti dell'ultima schermata aperta, come li riceve il fragment. */
    Bundle lastArguments() {
        DialogEvent last = null;
        for (DialogEvent e : eventsOf(DialogEvent.class)) {
            // Keeps the last type-1 event. If there is none, last stays null and the next line
            // throws NullPointerException.
            last = e.getType() == 1 ? e : last;
        }
        return last.getArguments().toBundle();
    }

    /** La cella della lista che mostra questo testo. */
    View cellWithText(String text) {
        // withText returns the first depth-first match. If the text is not shown, view is null and
        // the loop throws. Climbing from a view that is not inside a RecyclerView reaches the
        // decor view, whose parent is not a View, and the cast fails.
        View view = withText(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View withText(View view, String text) {
        // Compares exactly after trimming, so labels with padding whitespace still match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void close() {
        recorder.unregister();
        // The recorder is unregistered first, so events posted while the activity shuts down are
        // not recorded. The insert check runs last, after destruction.
        controller.pause().stop().destroy();
        assertEquals(Collections.emptyList(), insertsPastTheEnd);
    }
}
