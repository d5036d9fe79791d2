/*
 * Small helpers around JobScheduler. They cancel the two job ids 1 and 2, find a pending job by
 * id, and set a periodic interval in a way that works on API levels before and after 24.
 */
package app.navigation;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Build;

import java.util.List;

public class JobSchedulerUtils {

    public static void cancelJobs(JobScheduler jobScheduler) {
        jobScheduler.cancel(1);
        jobScheduler.cancel(2);
    }

    //Chiamare solo per versioni >= 21
    public static JobInfo findPendingJob(JobScheduler jobScheduler, int jobId) {
        // Returns the first pending job with the given id, or null when none is pending.
        JobInfo result = null;
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        for (int i = 0; i < pendingJobs.size(); i++) {
            if (pendingJobs.get(i).getId() == jobId) {
                result = pendingJobs.get(i);
                break;
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setPeriodicCompat(JobInfo.Builder builder, long intervall) {
        // Introduced in N (24)
        if (WallpaperUtils.isAtLeastNougat())
        {
            // Second argument is "flex" parameter, also introduced in N
            builder.setPeriodic(intervall, 0L);
        }
        else
        {
            // Before API 24 only this single-argument form exists; from API 24 on, the
            // two-argument form is used with a flex of 0.
            builder.setPeriodic(intervall);
        }
    }
}
