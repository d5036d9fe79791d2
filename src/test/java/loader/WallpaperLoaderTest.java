/*
 * Exercises WallpaperLoader paging for each kind of source, the random pick across enabled
 * sources, and the wallpaper-of-the-day backend call. The page helper drives each load through a
 * RecordingCallback and fails on any error, so the tests only assert sizes and contents. The NASA
 * test swaps the private API field of the ApiFactory singleton for a reflective proxy and restores
 * it in finally. The random-pick test changes source preferences and the favorites repository, and
 * the loader reads both on each call.
 */
package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.api.ApiClient;
import callbacks.RecordingCallback;
import favorites.FavoriteWallpaperRepository;
import local.LocalFolderLoader;
import nasa.ApiFactory;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.wotd.WallpaperOfTheDay;
import preferences.AcquisitionContext;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class WallpaperLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Always requests 24 items, so an offset of 24 asks for the second page. For example, type 11
     * gives 4 items at offset 0 and an empty list at offset 24.
     */
    private List<? extends Wallpaper> page(int tipo, int offset) throws InterruptedException {
        RecordingCallback<List<? extends Wallpaper>> callback = new RecordingCallback<>();
        new WallpaperLoader().load(context, tipo, offset, 24, callback);
        assertNull(callback.await().error);
        return callback.data;
    }

    @Test
    public void eachKindOfSourceGivesItsPageAndTheNextOne() throws Exception {
        // lista JSON (Chromecast), collezione, ricerca e foto Unsplash, NASA
        assertEquals(3, page(3, 0).size());
        assertEquals(4, page(11, 0).size());
        assertTrue(page(11, 24).isEmpty());
        assertEquals(1, page(14, 0).size());
        assertTrue(page(14, 24).isEmpty());
        assertEquals(4, page(8, 0).size());
        List<? extends Wallpaper> nasa = page(2, 0);
        assertEquals(4, nasa.size());
        assertTrue(nasa.get(0).getDownloadUrl(0, 0).startsWith("http://www.nasa.gov/sites/default/files/"));

        // sfondi locali salvati nel database
        SfondoLocaleWallpaper local = new SfondoLocaleWallpaper();
        local.setLabel("mare");
        local.setContentUri("file:///sdcard/Pictures/mare.jpg");
        new LocalFolderLoader(context).addWallpaper(local);
        assertEquals("mare", page(7, 0).get(0).getLabel(context));
    }

    @Test
    public void aNasaPageWhoseRecordFailsStillEndsWithTheOtherRecords() throws Exception {
        ApiFactory factory = ApiFactory.getInstance();
        ApiFactory.NasaApi real = factory.getNasaApi();
        AtomicInteger records = new AtomicInteger();
        // il primo record non arriva (rete caduta), gli altri sì
        ApiFactory.NasaApi firstRecordFails = (ApiFactory.NasaApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ApiFactory.NasaApi.class}, (proxy, method, args) -> {
                    // getAndIncrement makes this check true only for the very first call.
                    if (method.getName().equals("getWallpaper") && records.getAndIncrement() == 0) {
                        ((Callback<?>) args[1]).failure(RetrofitError.networkError("https://www.nasa.gov", new IOException("rete caduta")));
                        return null;
                    }
                    return method.invoke(real, args);
                });
        // Replaces the private nasaApi field on the shared singleton. finally puts the real
        // instance back, so a failed assertion cannot leave the proxy in place for later tests.
        Field api = ApiFactory.class.getDeclaredField("nasaApi");
        api.setAccessible(true);
        api.set(factory, firstRecordFails);
        try {
            assertEquals(3, page(2, 0).size());
        } finally {
            api.set(factory, real);
        }
    }

    @Test
    public void randomWallpaperComesOnlyFromActiveSources() throws Exception {
        AcquisitionContext prefs = new AcquisitionContext(context);
        // Disables every source in the enabled list, so the loader has nothing to draw from and
        // its outcome must carry no wallpaper.
        for (WallpaperSource source : WallpaperSources.getListaWallpaperSourcesEnabled()) {
            prefs.setSourceEnabled(source.getTipo(), false);
        }
        RecordingCallback<Wallpaper> none = new RecordingCallback<>();
        new WallpaperLoader().loadRandomWallpaper(context, none);
        assertNull(none.await().data);

        // la fonte preferiti è attiva solo se ci sono preferiti
        prefs.setSourceEnabled(10, true);
        prefs.setSourceEnabled(3, true);
        RecordingCallback<Wallpaper> chromecast = new RecordingCallback<>();
        new WallpaperLoader().loadRandomWallpaper(context, chromecast);
        assertEquals(3, chromecast.await().data.getTipo());

        // With type 3 disabled and the earlier pick saved as a favorite, that favorite is the only
        // candidate, so the download URLs must match.
        prefs.setSourceEnabled(3, false);
        new FavoriteWallpaperRepository(context).addFavorite(chromecast.data);
        RecordingCallback<Wallpaper> favourite = new RecordingCallback<>();
        new WallpaperLoader().loadRandomWallpaper(context, favourite);
        assertEquals(chromecast.data.getDownloadUrl(0, 0), favourite.await().data.getDownloadUrl(0, 0));
    }

    @Test
    public void wallpaperOfTheDayComesFromTheBackend() throws Exception {
        // A one-element array lets the anonymous callback hand its result back to the test method.
        WallpaperOfTheDay[] wotd = new WallpaperOfTheDay[1];
        ApiClient.getInstance().getApi().loadWallpaperOfTheDay(new Callback<WallpaperOfTheDay>() {
            @Override
            public void success(WallpaperOfTheDay data, Response response) {
                wotd[0] = data;
            }

            @Override
            public void failure(RetrofitError error) {
                // Rethrowing makes a failed request surface as an error rather than only as a
                // timeout.
                throw error;
            }
        });
        RecordingCallback.awaitMainLooper(() -> wotd[0] != null);
        // awaitMainLooper gives up after 20 s without complaint, so this assertion is what reports
        // that no result arrived.
        assertNotNull(wotd[0]);
        assertTrue(wotd[0].getDownloadUrl(0, 0).startsWith("https://api.wallpaperapp.example/images/"));
    }
}
