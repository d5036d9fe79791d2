/*
 * Starts ShakeService with ShakeController's start intent and feeds fake accelerometer events
 * through the shadowed SensorManager. The service must register a listener and show foreground
 * notification 2. Shakes in the first second after start are ignored, while a later one starts
 * RandomWallpaperDownloadService tagged as coming from a shake. The notification's deactivate
 * action must clear the preference and send STOP, and handing that STOP back to the service must
 * unregister the listener and stop it.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import preferences.AcquisitionContext;
import shake.ShakeController;

@RunWith(RobolectricTestRunner.class)
public class ShakeServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = context.getSystemService(SensorManager.class);
    /**
     * Shadow of the same SensorManager the service uses; setUp adds the accelerometer before any
     * test starts the service, so getDefaultSensor finds one.
     */
    private ShadowSensorManager sensors;
    /**
     * Nanosecond event clock shared by every shake() call, so timestamps keep rising from one
     * burst to the next.
     */
    private long sensorClock = 0;

    @Before
    public void setUp() {
        sensors = shadowOf(sensorManager);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    // uno scuotimento: mezzo secondo di campioni ben oltre la soglia (13 m/s²) di seismic
    private void shake() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 10; i++) {
            // Ten steps of 50 ms give 500 ms of events, in the nanoseconds SensorEvent timestamps
            // use.
            sensorClock += 50_000_000L; // 50 ms
            // 20 on each axis gives a magnitude of sqrt(3 × 400) ≈ 34.6, far above the 13
            // threshold.
            SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 20f, 20f})
                    .setTimestamp(sensorClock).build();
            // Robolectric passes the event straight to every registered listener, so the service's
            // reaction can be checked right after the loop.
            sensors.sendSensorEventToListeners(event);
        }
    }

    @Test
    public void aShakeSetsAWallpaperAndTheNotificationActionTurnsShakeOff() throws Exception {
        new AcquisitionContext(context).setShakeEnabled(true);
        ShakeService service = Robolectric.buildService(ShakeService.class, ShakeController.getStartIntent(context))
                .create().startCommand(0, 1).get();
        // Read now because its first action is used later to switch shake off.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(sensors.getListeners().isEmpty());

        // gli scuotimenti nel primo secondo dall'avvio sono ignorati
        shake();
        // getNextStartedService pops from Robolectric's queue of started services, so null means
        // the first burst started nothing.
        assertNull(shadowOf(context).getNextStartedService());
        // Sleeps 1.1 s of real time to get past the one-second window in which shakes are ignored.
        Thread.sleep(1100);
        shake();
        Intent download = shadowOf(context).getNextStartedService();
        assertEquals(RandomWallpaperDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("impostazione_casuale_da_shake", download.getStringExtra("GA_TRACKER_ACTION"));

        // l'azione "Disattiva" della notifica: preferenza spenta e STOP al servizio
        Intent deactivate = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(DeactivateChangeWallpaperShake.class.getName(), deactivate.getComponent().getClassName());
        // create() alone does not run the work, so onHandleIntent is called by hand.
        Robolectric.buildIntentService(DeactivateChangeWallpaperShake.class, deactivate).create().get().onHandleIntent(deactivate);
        assertFalse(new AcquisitionContext(context).isShakeEnabled());
        // Robolectric queues service starts instead of delivering them, so the test takes STOP
        // from the queue and hands it to the running instance itself.
        Intent stop = shadowOf(context).getNextStartedService();
        assertEquals("ph.norvilor.tangodev.randomwallpaper.services.ShakeService.STOP", stop.getAction());

        // il servizio riceve lo STOP: sensore rilasciato, servizio fermo
        service.onStartCommand(stop, 0, 2);
        assertTrue(sensors.getListeners().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
