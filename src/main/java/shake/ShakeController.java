/*
 * Starts and stops shake detection by sending START or STOP action intents to ShakeService through
 * WallpaperUtils.startWallpaperService. When the keep-alive flag is set, start also schedules a
 * periodic JobScheduler job for KeepAliveShakeJobService and stop cancels it. With the flag false,
 * both return right after sending the intent.
 */
package shake;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.navigation.JobSchedulerUtils;
import app.navigation.WallpaperUtils;
import logging.Logger2;
import ph.norvilor.tangodev.randomwallpaper.services.KeepAliveShakeJobService;
import ph.norvilor.tangodev.randomwallpaper.services.ShakeService;

public class ShakeController {

    /**
     * Se abilitato, pianifica un job periodico di keep alive per lo shake
     */
    private static boolean IS_KEEP_ALIVE_ENABLED = false;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, ShakeService.class);
        intent.setAction("ph.norvilor.tangodev.randomwallpaper.services.ShakeService.START");
        return intent;
    }

    public static Intent getStopServiceIntent(Context context) {
        Intent intent = new Intent(context, ShakeService.class);
        intent.setAction("ph.norvilor.tangodev.randomwallpaper.services.ShakeService.STOP");
        return intent;
    }

    /**
     * TargetApi only silences lint for the JobScheduler calls; it adds no runtime check on older
     * platforms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void start(Context context) {
        Logger2.debug("Attivazione shake detection");

        WallpaperUtils.startWallpaperService(context, getStartIntent(context));

        // Job keep alive
        if (!IS_KEEP_ALIVE_ENABLED) {
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 3 is shared with stop, which cancels by that id; looking for a pending job first
        // keeps an existing one from being scheduled again.
        if (JobSchedulerUtils.findPendingJob(jobScheduler, 3) == null) {
            ComponentName componentName = new ComponentName(context, KeepAliveShakeJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(3, componentName);
            // 3600000 ms is one hour.
            JobSchedulerUtils.setPeriodicCompat(builder, 3600000L);
            jobScheduler.schedule(builder.build());

            Logger2.debug("Attivazione job keep alive shake");
        } else {
            Logger2.debug("Job keep alive shake già attivo");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void stop(Context context) {
        Logger2.debug("Stop shake detection");

        WallpaperUtils.startWallpaperService(context, getStopServiceIntent(context));

        // Job keep alive
        if (!IS_KEEP_ALIVE_ENABLED) {
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Uses the same id as start; cancelling an id with no pending job does nothing.
        jobScheduler.cancel(3);

        Logger2.debug("Job keep alive shake cancellato");
    }

}
