/*
 * Runs RandomWallpaperDownloadService end to end under Robolectric with a single wallpaper source
 * enabled. The first test starts it with SEND_SERVICE_DONE_BROADCAST and waits on the main looper
 * until the service stops itself. It then checks the foreground notification id, the system
 * wallpaper bitmap, the saved last-rotation time and the success notification with its two
 * actions. The second test sends a second start while the first is still loading and counts the
 * done broadcasts on LocalBroadcastManager, expecting exactly one.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import callbacks.RecordingCallback;
import ph.norvilor.tangodev.randomwallpaper.MainActivity;
import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class RandomWallpaperDownloadServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    // solo la fonte Chromecast (lista JSON, immagini dallo stand-in di rete)
    private void onlyChromecast() {
        // Keeps type 3 enabled and switches off every other source in the enabled list, so the
        // random pick can only come from type 3.
        AcquisitionContext prefs = new AcquisitionContext(context);
        for (WallpaperSource source : WallpaperSources.getListaWallpaperSourcesEnabled()) {
            prefs.setSourceEnabled(source.getTipo(), source.getTipo() == 3);
        }
    }

    @Test
    public void theServiceSetsAWallpaperSavesTheTimeAndPostsTheSuccessNotification() throws Exception {
        onlyChromecast();
        Intent intent = new Intent(context, RandomWallpaperDownloadService.class);
        intent.putExtra("SEND_SERVICE_DONE_BROADCAST", true);
        // Taken before the start so the saved last-rotation time can be compared with it; a time
        // taken later could fall after the save.
        long before = System.currentTimeMillis();

        RandomWallpaperDownloadService service = Robolectric.buildService(RandomWallpaperDownloadService.class, intent)
                .create().startCommand(0, 1).get();
        assertEquals(3, shadowOf(service).getLastForegroundNotificationId());

        // caricamento e impostazione avvengono in AsyncTask: attendi la fine del servizio
        RecordingCallback.awaitMainLooper(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // FLAG_SYSTEM is the home-screen bitmap, and its presence shows the load and the set
        // finished before the service stopped.
        assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(new AcquisitionContext(context).getLastRotationTime() >= before);

        Notification success = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
        // startsWith allows more text after the success string.
        assertTrue(shadowOf(success).getContentText().toString().startsWith(context.getString(R.string.wallpaperImpostatoSuccesso)));
        Intent open = shadowOf(success.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The default false makes a missing extra fail; with the extra set, MainActivity opens on
        // the last wallpaper set.
        assertTrue(open.getBooleanExtra("EXTRA_SHOW_ULTIMO_SFONDO_IMPOSTATO", false));
        // azioni: aggiungi ai preferiti, imposta un altro sfondo
        assertEquals(2, success.actions.length);
        assertEquals(AddToFavouriteService.class.getName(),
                shadowOf(success.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        // The favourite action must carry the wallpaper wrapper, the same extra
        // AddToFavouriteService reads in its own test.
        assertNotNull(shadowOf(success.actions[0].actionIntent).getSavedIntent().getSerializableExtra("KEY_WALLPAPER_WRAPPER"));
        assertEquals(RandomWallpaperDownloadService.class.getName(),
                shadowOf(success.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aSecondStartDuringTheLoadLeavesTheFirstStartsRequestsAlone() throws Exception {
        onlyChromecast();
        // Collects every done broadcast, which LocalBroadcastManager delivers on the main looper
        // that awaitMainLooper drives.
        List<Intent> done = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                done.add(i);
            }
        }, new IntentFilter("RandomWallpaperDownloadService_SERVICE_DONE_BROADCAST"));

        // avvio del lavoro programmato, che attende la fine del servizio
        Intent fromJob = new Intent(context, RandomWallpaperDownloadService.class);
        fromJob.putExtra("SEND_SERVICE_DONE_BROADCAST", true);
        ServiceController<RandomWallpaperDownloadService> controller =
                Robolectric.buildService(RandomWallpaperDownloadService.class, fromJob).create().startCommand(0, 1);
        // «imposta un altro sfondo» dalla notifica, prima che il primo sia pronto
        controller.withIntent(new Intent(context, RandomWallpaperDownloadService.class)).startCommand(0, 2);

        // Waits for the first broadcast; a count of exactly one at that point shows the first
        // start's broadcast still arrived and the second start had not added another.
        RecordingCallback.awaitMainLooper(() -> done.size() == 1);
        assertEquals(1, done.size());
    }
}
