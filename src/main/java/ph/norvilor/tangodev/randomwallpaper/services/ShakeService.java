/*
 * Foreground service that listens to the accelerometer through the seismic ShakeDetector and
 * starts RandomWallpaperDownloadService for each accepted shake. onStartCommand handles START and
 * STOP actions, and the running flag keeps a repeated START from setting everything up twice.
 * While running, a ScreenStateReceiver stops the detector when the screen turns off and starts it
 * again when the screen turns on. hearShake filters shakes through two time windows kept in
 * instance fields.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import app.navigation.NotificationHelper;
import app.navigation.WallpaperUtils;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.Date;

import ph.norvilor.tangodev.randomwallpaper.R;

import logging.Logger2;

import ph.norvilor.tangodev.randomwallpaper.receivers.ScreenStateReceiver;

import com.squareup.seismic.ShakeDetector;

/**
 * Servizio che esegue in background l'ascolto degli eventi relativi ad
 * uno scuotimento del dispositivo.
 */
public class ShakeService extends Service implements ShakeDetector.Listener {

    /**
     * Created lazily on the first start and then reused, so screen on/off events only start and
     * stop this one detector.
     */
    private ShakeDetector shakeDetector;
    /**
     * Epoch milliseconds of the latest startShakeDetection call; shakes within 1000 ms after it
     * are dropped.
     */
    private long lastStartTime = 0;
    /**
     * Epoch milliseconds of the last accepted shake. While it is 0, the gap check always passes,
     * so the first shake is accepted.
     */
    private long lastShakeTime = 0;
    /**
     * True between a handled START and a STOP. It prevents duplicate setup and decides whether
     * STOP must enter the foreground first.
     */
    private boolean running = false;

    private ScreenStateReceiver screenReceiver;

    public ShakeService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void hearShake() {
        Logger2.debug("Ricevuto shake");
        long currentTime = new Date().getTime();

        // Ignora gli scuotimenti ricevuti subito dopo l'avvio del listener
        if (currentTime - lastStartTime < 1000) {
            Logger2.debug("Shake abort: è passato troppo poco tempo dall'avvio del listener");
            return;
        }

        // Ignora gli scuotimenti troppo ravvicinati
        if (currentTime - lastShakeTime < 2000) {
            Logger2.debug("Shake abort: è passato troppo poco tempo dall'ultimo shake");
            return;
        }

        // Imposta la data dell'ultimo shake
        lastShakeTime = new Date().getTime();

        // Chiedi al servizio di impostare un nuovo wallpaper
        Intent intent = new Intent(getApplicationContext(), RandomWallpaperDownloadService.class);
        // Each request gets a different action string. The download service reads only extras, so
        // the action carries no meaning there, and only the tracker extra marks this run as
        // triggered by a shake.
        intent.setAction("" + Math.random());
        intent.putExtra("GA_TRACKER_ACTION", "impostazione_casuale_da_shake");
        WallpaperUtils.startWallpaperService(this, intent);
    }

    public void startShakeDetection() {
        Logger2.debug("ShakeDetector start [shakeDetector: " + shakeDetector + "]");
        lastStartTime = new Date().getTime();
        // Reused when present, so repeated starts from screen-on events do not create new
        // detectors.
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(this);
        }

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        shakeDetector.start(sensorManager);
    }

    public void stopShakeDetection() {
        // The null check covers a STOP that arrives before any START, when no detector was ever
        // created.
        if (shakeDetector != null) {
            shakeDetector.stop();
            Logger2.debug("ShakeDetector stop");
        }
    }

    @Override
    public void onDestroy() {
        Logger2.debug("ShakeService destroy: [instance:" + this + "]");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Avvia l'ascolto dell'accelerometro e attendi gli scuotimenti
        if (intent == null || intent.getAction().equals("ph.norvilor.tangodev.randomwallpaper.services.ShakeService.START")) {
            if (!running) {
                Logger2.debug("ShakeService start command: [instance:" + this + "]");
                Logger2.log("ShakeService avviato", getApplicationContext());

                startShakeDetection();
                registerScreenReceiver();
                running = true;

                // Mostra la notifica del servizio
                final NotificationCompat.Builder nb = NotificationHelper.buildNotification(getApplicationContext(), R.string.labelStatoCambioSfondoShakeAttivo, "casualis_shake_channel");
                // Auto-cancel is off, so tapping the notification does not dismiss it while the
                // service is still listening.
                nb.setAutoCancel(false);

                Intent deactivateIntent = new Intent(getApplicationContext(), DeactivateChangeWallpaperShake.class);
                PendingIntent pendIntent = PendingIntent.getService(getApplicationContext(), 0, deactivateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                String labelDisattiva = getApplicationContext().getResources().getString(R.string.actionDisattivaCambioSfondoShake);
                NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ic_power_settings_new_white_24dp, labelDisattiva, pendIntent);
                nb.addAction(action);

                // Id 2 is the ongoing foreground notification, and its action starts
                // DeactivateChangeWallpaperShake to turn shake off.
                startForeground(2, nb.build());
            }
        } else if (intent.getAction().equals("ph.norvilor.tangodev.randomwallpaper.services.ShakeService.STOP")) {
            Logger2.debug("ShakeService stop command: [instance:" + this + "]");
            Logger2.log("ShakeService fermato", getApplicationContext());

            // Se il servizio non era attivo, passa comunque in foreground prima di fermarsi.
            if (!running) {
                final NotificationCompat.Builder nb = NotificationHelper.buildNotification(getApplicationContext(), R.string.cambioSfondoInCorso, "casualis_shake_channel");
                nb.setAutoCancel(false);
                startForeground(2, nb.build());
            }

            stopShakeDetection();
            unregisterScreenReceiver();
            running = false;

            stopForeground(true);
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service after it is killed, and the null
        // intent it then delivers goes through the START branch.
        return START_STICKY;
    }

    private void registerScreenReceiver() {
        // Registra un receiver di broadcast per lo screen state
        // in modo tale da disattivare l'accelerometro quando lo si spegne
        // ed evitare l'utilizzo inutile delle risorse.
        screenReceiver = new ScreenStateReceiver(new ScreenStateReceiver.Listener() {
            @Override
            public void onScreenOff() {
                Logger2.debug("ShakeService screen off: [instance:" + ShakeService.this + "]");
                stopShakeDetection();
            }

            @Override
            public void onScreenOn() {
                Logger2.debug("ShakeService screen on: [instance:" + ShakeService.this + "]");
                startShakeDetection();
            }
        });

        // Registra l'intent filter, riceverrà sia la notifica ON che OFF
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        // The null check and reset let unregistering run safely for a STOP without a prior START
        // or for a second STOP.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }
}
