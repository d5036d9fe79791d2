/*
 * Restores background features the user has enabled but that are not currently active, using
 * settings read through AcquisitionContext. Automatic rotation is rescheduled when no job with id
 * 1 or 2 is pending. Shake detection is started when ShakeService is absent from the running
 * services. Viewport adaptation reapplies the desired wallpaper dimensions on every call. The
 * first two checks act only when their feature is missing, so repeated calls do not stack up jobs
 * or services.
 */
package app.navigation;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import java.util.List;

import scheduling.RotationScheduler;

import ph.norvilor.tangodev.randomwallpaper.services.ShakeService;

import preferences.AcquisitionContext;
import logging.Logger2;
import shake.ShakeController;

/*
Classe responsabile del controllo che elementi fondamentali dell'app siano attivi
 */
public class HealthChecker {

    //Controllo se c'è già un job con id 1 o 2 in attesa
    private static boolean hasPendingJobs(Context context) {
        // Ids 1 and 2 are the same ids that JobSchedulerUtils.cancelJobs cancels, so finding
        // either one counts as rotation already being scheduled.
        boolean has = false;
        JobScheduler jobScheduler;
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        for (int i = 0; i < pendingJobs.size(); i++) {
            if (pendingJobs.get(i).getId() == 1 || pendingJobs.get(i).getId() == 2) {
                has = true;
                break;
            }
        }
        return has;
    }

    public static void runHealthCheck(Context c) {
        AcquisitionContext ctx = new AcquisitionContext(c);
        if (ctx.isAutoRotationEnabled()) { // se non è attivo lo attivo
            if (!hasPendingJobs(c)) {
                Logger2.debug("HealthCheck: Attivazione alarm");
                Logger2.log("HealthCheck: Attivazione alarm", c);
                RotationScheduler.scheduleNextRotation(c, RotationScheduler.MODALITA_RIPROGRAMMA_ESECUZIONE);
            }
        }
        if (ctx.isShakeEnabled()) {
            if (!isShakeServiceRunning(c)) { //Controllo se in ascolto, altrimenti lo attivo
                Logger2.debug("HealthCheck: Attivazione ShakeService");
                Logger2.log("HealthCheck: Attivazione ShakeService", c);
                ShakeController.start(c);
            }
        }
        // Unlike the two checks above, this runs on every call while the setting is enabled,
        // without first checking whether the dimensions are already set.
        if(ctx.isViewportAdaptEnabled()){
            WallpaperUtils.setDesiredDimensions(c);
        }
    }

    private static boolean isShakeServiceRunning(Context c) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions getRunningServices returns only the caller's own services.
        // That is enough here, because only this app's ShakeService is being looked for.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ShakeService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }





}
