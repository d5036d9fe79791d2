package ph.norvilor.tangodev.randomwallpaper.utils;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Build;

/**
 * JobScheduler utils
 */
public class JobUtils {

    /**
     * The ids must stay distinct: JobScheduler replaces a job that is scheduled again with the
     * same id.
     */
    public static final int JOB_ID_DELAYED = 1;
    public static final int JOB_ID_PERIODIC = 2;
    public static final int JOB_ID_SHAKE_KEEP_ALIVE = 3;

    /**
     * Controlla se sono disponibili le funzionalità di scheduling del cambio wallpaper tramite il job
     */
    public static boolean isJobSchedulerAvailable() {
        return CommonUtils.isLollipopOrGreater();
    }

    /**
     * Returns the same value as isJobSchedulerAvailable; there is no separate switch to turn it
     * off.
     */
    public static boolean isJobSchedulerEnabled() {
        return isJobSchedulerAvailable();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static JobInfo getPendingJobCompat(JobScheduler jobScheduler, int jobId) {
        for (JobInfo jobInfoItem : jobScheduler.getAllPendingJobs()) {
            if (jobInfoItem.getId() == jobId) {
                return jobInfoItem;
            }
        }

        return null;
    }

    /**
     * Cancella i job dello scheduling del cambio wallpaper ma NON quello del keep alive dello shake
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cancelRandomWallpaperJobs(JobScheduler jobScheduler) {
        jobScheduler.cancel(JobUtils.JOB_ID_DELAYED);
        jobScheduler.cancel(JobUtils.JOB_ID_PERIODIC);
    }

    /**
     * Imposta il jobInfo in modo che sia periodico: da Android 7.0 in poi con flex 0,
     * prima con il metodo senza flex
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static void setPeriodicCompat(JobInfo.Builder jobInfoBuilder, long millisIntervallo) {
        // On 7.0 and later the platform enforces its own minimums for interval and flex, so a flex
        // of 0 is raised to that minimum.
        if (CommonUtils.isNougatOrGreater()) {
            // Android 7.0 o superiore
            jobInfoBuilder.setPeriodic(millisIntervallo, 0);
        } else {
            // Android prima di 7.0
            jobInfoBuilder.setPeriodic(millisIntervallo);
        }
    }

}
