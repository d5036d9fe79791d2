package ph.norvilor.tangodev.randomwallpaper.shake;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.services.KeepAliveShakeJobService;
import ph.norvilor.tangodev.randomwallpaper.services.ShakeService;
import ph.norvilor.tangodev.randomwallpaper.utils.CommonUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.JobUtils;

public class ShakeManager {

    /**
     * Se abilitato, pianifica un job periodico di keep alive per lo shake
     */
    private static boolean IS_KEEP_ALIVE_ENABLED = false;

    public static Intent getStartServiceIntent(Context context) {
        Intent intent = new Intent(context, ShakeService.class);
        intent.setAction("ph.norvilor.tangodev.randomwallpaper.services.ShakeService.START");
        return intent;
    }

    public static Intent getStopServiceIntent(Context context) {
        Intent intent = new Intent(context, ShakeService.class);
        intent.setAction("ph.norvilor.tangodev.randomwallpaper.services.ShakeService.STOP");
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startShakeDetection(Context context) {
        CusLog.i("Attivazione shake detection");

        CommonUtils.startForegroundService(context, getStartServiceIntent(context));

        // Job keep alive
        if (!IS_KEEP_ALIVE_ENABLED) {
            return;
        }

        if (JobUtils.isJobSchedulerAvailable()) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (JobUtils.getPendingJobCompat(jobScheduler, 3) == null) {
                ComponentName componentName = new ComponentName(context, KeepAliveShakeJobService.class);
                JobInfo.Builder builder = new JobInfo.Builder(3, componentName);
                JobUtils.setPeriodicCompat(builder, 3600000L);
                jobScheduler.schedule(builder.build());

                CusLog.i("Attivazione job keep alive shake");
            } else {
                CusLog.i("Job keep alive shake già attivo");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void stopShakeDetection(Context context) {
        CusLog.i("Stop shake detection");

        CommonUtils.startForegroundService(context, getStopServiceIntent(context));

        // Job keep alive
        if (!IS_KEEP_ALIVE_ENABLED) {
            return;
        }

        if (JobUtils.isJobSchedulerAvailable()) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(3);

            CusLog.i("Job keep alive shake cancellato");
        }
    }

}
