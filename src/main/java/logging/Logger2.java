package logging;

import android.content.Context;
import android.util.Log;

import app.storage.DevLogStore;
import preferences.AcquisitionContext;

/**
 * Log dell'app: logcat, più il log sviluppatore (database) quando la modalità dev è attiva
 */
public class Logger2 {

    /**
     * All methods log under this single tag, so filtering logcat by it shows every message from
     * these helpers.
     */
    private static final String TAG = "Casualis";

    /**
     * Only logcat; use log(String, Context) to also reach the developer log.
     */
    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    // Scrive anche nel log sviluppatore, solo se la modalità dev è attiva
    public static void log(String message, Context context) {
        // The message always reaches logcat, and the developer log only receives it when dev mode
        // is on.
        Log.i(TAG, message);
        // The preference is read again on every call, so toggling dev mode affects the very next
        // message.
        if (new AcquisitionContext(context).isDevEnabled()) {
            new DevLogStore(context).inserisciLog(message);
        }
    }
}
