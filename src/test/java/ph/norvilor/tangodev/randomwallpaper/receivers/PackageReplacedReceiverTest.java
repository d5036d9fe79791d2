/*
 * Checks under Robolectric that delivering ACTION_MY_PACKAGE_REPLACED to PackageReplacedReceiver,
 * with rotation and shake both switched on in AcquisitionContext, brings both features back after
 * an update. Afterwards job 2 must be pending, the stored next-rotation time must lie in the
 * future, and ShakeService must have been started with its START action.
 */
package ph.norvilor.tangodev.randomwallpaper.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.navigation.JobSchedulerUtils;
import ph.norvilor.tangodev.randomwallpaper.services.ShakeService;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class PackageReplacedReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void anUpdateReschedulesRotationAndRestartsShake() {
        AcquisitionContext prefs = new AcquisitionContext(context);
        prefs.setRotationEnabled(true); // nessuna data di prossima rotazione salvata
        prefs.setShakeEnabled(true);

        new PackageReplacedReceiver().onReceive(context, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        // Job id 2 is the periodic rotation job, as RotationSchedulerTest asserts, so finding it
        // pending shows the receiver scheduled rotation again.
        assertNotNull(JobSchedulerUtils.findPendingJob(context.getSystemService(JobScheduler.class), 2));
        // The next-rotation time starts unset, so a value after the current clock shows the
        // receiver computed one and saved it.
        assertTrue(prefs.getNextRotationTime() > System.currentTimeMillis());
        Intent shake = shadowOf(context).getNextStartedService();
        assertEquals(ShakeService.class.getName(), shake.getComponent().getClassName());
        assertEquals("ph.norvilor.tangodev.randomwallpaper.services.ShakeService.START", shake.getAction());
    }
}
