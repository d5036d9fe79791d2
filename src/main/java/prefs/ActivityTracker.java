/*
 * Process-wide singleton that remembers the last registered activity through a weak reference, so
 * it never keeps that activity in memory.
 */
package prefs;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Tiene traccia dell'activity principale registrata
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    private WeakReference<Activity> activity = new WeakReference<>(null);

    /**
     * Created lazily, under the class lock.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void register(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
