/*
 * Calls WallpaperJobService.onStartJob with rotation on and wifi-only set, under a wifi state set
 * through ConnectivityManager's shadow. On wifi the job returns true, has already queued periodic
 * job 2 and starts RandomWallpaperDownloadService asking for a done broadcast. It finishes only
 * once that broadcast arrives on the main looper. Off wifi it returns false, starts nothing and
 * posts the wifi notification. A job run soon after the last rotation also returns false and
 * starts nothing.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.navigation.JobSchedulerUtils;
import ph.norvilor.tangodev.randomwallpaper.R;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class WallpaperJobServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test and Robolectric gives each test a fresh application, so
     * preferences written here do not carry over between tests.
     */
    private final AcquisitionContext prefs = new AcquisitionContext(context);

    @Before
    public void setUp() {
        prefs.setRotationEnabled(true);
        prefs.setWifiOnly(true);
    }

    private void setWifi(boolean connected) {
        // DetailedState and State both follow the flag, so whichever one the service reads gives
        // the same answer; the entry has subtype 0 and is marked available.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    @Test
    public void onWifiTheJobStartsTheDownloadServiceAndEndsWhenItIsDone() {
        setWifi(true);
        WallpaperJobService job = Robolectric.buildService(WallpaperJobService.class).create().get();

        // true tells JobScheduler the work goes on after onStartJob returns, so the job must call
        // jobFinished itself later.
        assertTrue(job.onStartJob(null));

        // la prossima rotazione è già programmata (job periodico 2)
        assertNotNull(JobSchedulerUtils.findPendingJob(context.getSystemService(JobScheduler.class), 2));
        Intent download = shadowOf(context).getNextStartedService();
        assertEquals(RandomWallpaperDownloadService.class.getName(), download.getComponent().getClassName());
        // The flag makes the download service broadcast when done, which is what the job waits for
        // before finishing.
        assertTrue(download.getBooleanExtra("SEND_SERVICE_DONE_BROADCAST", false));

        assertFalse(shadowOf(job).getIsJobFinished());
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("RandomWallpaperDownloadService_SERVICE_DONE_BROADCAST"));
        // LocalBroadcastManager delivers on the main looper, so the looper must be idled before
        // the job's receiver runs and the job can finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void offWifiWithWifiOnlyTheJobPostsTheWifiNotificationInstead() {
        setWifi(false);
        WallpaperJobService job = Robolectric.buildService(WallpaperJobService.class).create().get();

        // false tells JobScheduler nothing is left running, so the job counts as done at once.
        assertFalse(job.onStartJob(null));

        assertNull(shadowOf(context).getNextStartedService());
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        assertEquals(context.getString(R.string.wifiNonConnesso),
                shadowOf(shadowOf(notificationManager).getNotification(1)).getContentText());
    }

    @Test
    public void aJobRightAfterTheLastRotationDoesNothing() {
        setWifi(true);
        // A last rotation ten minutes ago makes the job skip the run even with wifi up.
        prefs.setLastRotationTime(System.currentTimeMillis() - 10 * 60000L);
        WallpaperJobService job = Robolectric.buildService(WallpaperJobService.class).create().get();

        assertFalse(job.onStartJob(null));
        assertNull(shadowOf(context).getNextStartedService());
    }
}
