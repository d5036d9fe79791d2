/*
 * Scheduled job that performs one automatic rotation. onStartJob exits when auto rotation is off
 * and otherwise schedules the next rotation before doing anything else. It skips the change if the
 * last rotation was under 30 minutes ago; otherwise it starts RandomWallpaperDownloadService with
 * SEND_SERVICE_DONE_BROADCAST set and returns true. The job stays open until doneReceiver gets the
 * local done broadcast and calls jobFinished with the JobParameters saved in a field. When the
 * network is not allowed, a notification is shown instead and the job ends at once.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import app.navigation.NotificationHelper;
import app.navigation.WallpaperUtils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import scheduling.RotationScheduler;

import java.util.Calendar;
import java.util.Date;

import ph.norvilor.tangodev.randomwallpaper.R;

import logging.Logger2;

import preferences.AcquisitionContext;

public class WallpaperJobService extends JobService {

    /**
     * Saved in onStartJob so the receiver, which runs later, can pass it to jobFinished.
     */
    private JobParameters jobParameters;

    /**
     * Ricevitore del broadcast di servizio terminato
     */
    private BroadcastReceiver doneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.debug("WallpaperJobService terminato");
            Logger2.log("Cambio sfondo con JOB terminato", context);

            // The receiver unregisters itself on its first broadcast, so each registration made in
            // onStartJob finishes at most one job.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

            // No reschedule is requested, because the next rotation was already scheduled when the
            // job started.
            jobFinished(jobParameters, false);
        }
    };

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger2.debug("WallpaperJobService attivato - " + new Date().toString());

        this.jobParameters = jobParameters;

        Context context = getApplicationContext();
        Logger2.log("Cambio sfondo con JOB avviato", context);

        AcquisitionContext acquisitionContext = new AcquisitionContext(context);

        // Se la rotazione automatica risulta spenta...
        if (!acquisitionContext.isAutoRotationEnabled())
            return false;

        // Programma subito la prossima rotazione
        RotationScheduler.scheduleNextRotation(context, RotationScheduler.MODALITA_CALCOLA_PROSSIMA_ESECUZIONE);

        // Se l'ultima rotazione è avvenuta da poco, non fare niente
        if (isRecentlyRotated()) {
            Logger2.log("Cambio sfondo con JOB richiesto, ma è passato troppo poco dall'ultima rotazione", context);
            return false;
        }

        if (WallpaperUtils.isWallpaperAllowed(context, acquisitionContext)) {
            // Ascolta i broadcast di completamento del servizio
            LocalBroadcastManager.getInstance(this).registerReceiver(doneReceiver, new IntentFilter("RandomWallpaperDownloadService_SERVICE_DONE_BROADCAST"));

            // Chiedi al servizio di impostare un nuovo wallpaper
            Intent intent = new Intent(context, RandomWallpaperDownloadService.class);
            // A random action string, as in ShakeService; the download service reads only the
            // extras.
            intent.setAction("" + Math.random());
            intent.putExtra("SEND_SERVICE_DONE_BROADCAST", true);
            WallpaperUtils.startWallpaperService(context, intent);

            // True keeps the job alive until doneReceiver calls jobFinished.
            return true;
        } else {
            // Se siamo in una rete non ammessa...
            final NotificationCompat.Builder nb = NotificationHelper.buildNotification(context, R.string.wifiNonConnesso, "casualis_default_channel");
            NotificationHelper.showNotification(getApplicationContext(), 1, nb);

            return false;
        }
    }

    /**
     * Controlla se l'ultima rotazione è avvenuta negli ultimi 30 minuti
     */
    private boolean isRecentlyRotated() {
        AcquisitionContext acquisitionContext = new AcquisitionContext(getApplicationContext());
        long ultimaRotazione = acquisitionContext.getLastRotationTime();

        // A value of 0 or less means no rotation is recorded, so the change goes ahead. Example:
        // last rotation at 10:00 and now 10:20 gives 1,200,000 < 1,800,000 ms, so the run is
        // skipped; at 10:31 it proceeds.
        if (ultimaRotazione > 0) {
            long now = Calendar.getInstance().getTimeInMillis();
            return (now - ultimaRotazione) < 1800000L;
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Drops the receiver when the system stops the job early, and returning false asks the
        // scheduler not to retry.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(doneReceiver);
        return false;
    }
}
