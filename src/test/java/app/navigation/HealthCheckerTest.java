/*
 * Checks that HealthChecker.runHealthCheck, with rotation and shake both enabled in the
 * preferences, schedules a pending job with id 1 and starts ShakeService. The job is looked up
 * through JobSchedulerUtils.findPendingJob. The service intent is read from the started services
 * that Robolectric's shadow application records.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ph.norvilor.tangodev.randomwallpaper.services.ShakeService;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class HealthCheckerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void onResumeAMissingRotationJobAndShakeServiceAreRestored() {
        AcquisitionContext prefs = new AcquisitionContext(context);
        prefs.setRotationEnabled(true);
        prefs.setShakeEnabled(true);

        // Nothing is scheduled or started before this call, so both the job and the service must
        // come from the health check.
        HealthChecker.runHealthCheck(context);

        assertNotNull(JobSchedulerUtils.findPendingJob(context.getSystemService(JobScheduler.class), 1));
        Intent shake = shadowOf(context).getNextStartedService();
        assertEquals(ShakeService.class.getName(), shake.getComponent().getClassName());
    }
}
