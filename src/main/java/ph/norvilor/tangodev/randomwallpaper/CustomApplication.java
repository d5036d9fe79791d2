/*
 * Application class that starts app-wide services once per process: multidex support, analytics,
 * image loading and notification channels, then an RxJava global error handler and a Firebase
 * Cloud Messaging topic subscription. The topic name comes from a string resource, and the
 * subscription outcome is only logged.
 */
package ph.norvilor.tangodev.randomwallpaper;

import app.navigation.NotificationHelper;

import android.content.Context;
import androidx.multidex.MultiDex;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import analytics.AnalyticsInitializer;
import logging.Logger2;
import images.ImageLoader;

public class CustomApplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex is installed as soon as the base context is attached, before classes from
        // secondary dex files are needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lph/norvilor/tangodev/randomwallpaper/CustomApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);

        super.onCreate();

        Logger2.debug("Casualis is starting!");

        AnalyticsInitializer.init(this);

        ImageLoader.init(getApplicationContext());

        NotificationHelper.createNotificationChannels(this);

        //configurazione callback in caso di errore RxJava
        RxJavaPlugins.setErrorHandler((e) -> logRxError(e));

        //iscrizione al topic per ricevere le notifiche push
        String topic = getString(R.string.notificationTopic);

        // The complete listener fires on success and on failure alike, and the failure listener
        // fires only on failure, so a failed subscription writes both log lines.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener((task) -> logTopicSubscribed(topic, task))
                .addOnFailureListener((e) -> logTopicSubscribeError(topic, e));
    }

    /**
     * Installed as RxJava's global handler, it logs errors that have no subscriber left to receive
     * them, instead of RxJava's default of passing them to the thread's uncaught exception
     * handler.
     */
    private static void logRxError(@NonNull final Throwable e) throws Throwable {
        Logger2.error("Errore RxJava", e);
    }

    private static void logTopicSubscribed(String topic,
                                           @NonNull final Task<Void> task) {
        Logger2.debug("Subscribed to notification topic: " + topic);
    }

    private static void logTopicSubscribeError(String topic,
                                           @NonNull final Exception e) {
        Logger2.error("Error subscribing to topic: " + topic, e);
    }
}
