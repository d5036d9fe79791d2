/*
 * Drives AddToFavouriteService through onHandleIntent with an intent built the way the success
 * notification's action carries its wallpaper. It then reads the favourites back through
 * FavoriteWallpaperRepository and checks the confirmation notification. The wallpaper travels as a
 * wrapper made by WallpaperDatabaseMapper under KEY_WALLPAPER_WRAPPER, so the test covers that
 * round trip as well as the storage.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.navigation.WallpaperDatabaseMapper;
import favorites.FavoriteWallpaperRepository;
import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.bing.BingWallpaper;

@RunWith(RobolectricTestRunner.class)
public class AddToFavouriteServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void theNotificationActionStoresTheWallpaperAmongTheFavourites() {
        // Gson fills the wallpaper from JSON with only a download URL and a label, and the label
        // is what the assertion reads back.
        Wallpaper wallpaper = new Gson().fromJson("{\"downloadUrl\":\"http://www.bing.com/lago.jpg\",\"label\":\"Lago\"}", BingWallpaper.class);
        // l'intent dell'azione "Aggiungi ai preferiti" della notifica di RandomWallpaperDownloadService
        Intent intent = new Intent(context, AddToFavouriteService.class);
        intent.putExtra("KEY_WALLPAPER_WRAPPER", WallpaperDatabaseMapper.toWallpaperWrapper(wallpaper));

        // create() runs only onCreate, so onHandleIntent is called by hand on the same intent to
        // do the work synchronously on the test thread.
        Robolectric.buildIntentService(AddToFavouriteService.class, intent).create().get().onHandleIntent(intent);

        List<Wallpaper> favourites = new FavoriteWallpaperRepository(context).load();
        assertEquals(1, favourites.size());
        assertEquals("Lago", favourites.get(0).getLabel(context));
        // The confirmation is expected under notification id 1, with text equal to the
        // wallpaperAggiuntoPreferiti string resource.
        assertEquals(context.getString(R.string.wallpaperAggiuntoPreferiti),
                shadowOf(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1)).getContentText());
    }
}
