/*
 * Plain JUnit without Robolectric: wallpaper models are read from hand-written JSON with Gson, and
 * the URLs they derive are checked. For Bing and NASA a size of 0 by 0 returns the source's
 * original URL. A real size routes the URL through an image-resizing proxy with the scheme
 * stripped and the rest URL-encoded. Unsplash instead appends crop parameters to its raw URL. The
 * last test checks that the favorite id and the effect type do not survive a Gson round trip.
 */
package ph.norvilor.tangodev.randomwallpaper.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

import ph.norvilor.tangodev.randomwallpaper.models.bing.BingWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

public class WallpaperModelsTest {

    private final Gson gson = new Gson();

    @Test
    public void bingGivesOriginalResizedAndLowerQualityUrls() {
        BingWallpaper w = gson.fromJson("{\"downloadUrl\":\"http://bing.com/a.jpg\",\"thumbUrl\":\"http://bing.com/t.jpg\",\"label\":\"Lago\"}", BingWallpaper.class);
        assertEquals("http://bing.com/a.jpg", w.getDownloadUrl(0, 0));
        assertEquals("https://images.weserv.nl/?url=bing.com%2Fa.jpg&w=1080&h=1920&t=square", w.getDownloadUrl(1080, 1920));
        // The lower-quality URL is built from thumbUrl, not from downloadUrl.
        assertEquals("https://images.weserv.nl/?url=bing.com%2Ft.jpg&w=150&h=100&t=square", w.getLowerQualityDownloadUrl(150, 100));
        assertEquals("Lago", w.getLabel(null));
    }

    @Test
    public void unsplashComCropsRawAndFallsBackWithoutFull() {
        // Only urls.raw is present, and the lower-quality URL must equal the sized download URL
        // for the same size.
        UnsplashComWallpaper w = gson.fromJson("{\"id\":\"x\",\"urls\":{\"raw\":\"https://images.unsplash.com/p?ixid=1\"},"
                + "\"user\":{\"name\":\"Ada\"},\"links\":{\"html\":\"https://unsplash.com/photos/x\",\"download_location\":\"https://api.unsplash.com/photos/x/download\"}}", UnsplashComWallpaper.class);
        // The crop parameters are joined with & because the raw URL already carries a query
        // string.
        assertEquals("https://images.unsplash.com/p?ixid=1&fit=crop&h=1920&w=1080", w.getDownloadUrl(1080, 1920));
        assertEquals(w.getDownloadUrl(150, 100), w.getLowerQualityDownloadUrl(150, 100));
        assertEquals("https://unsplash.com/photos/x", w.getLink());
        assertEquals("https://api.unsplash.com/photos/x/download", w.getDownloadLocation());
    }

    @Test
    public void nasaBuildsUrlsFromImageUris() {
        NasaWallpaper w = gson.fromJson("{\"images\":[{\"uri\":\"public://img/a.jpg\",\"crop4x3ratio\":\"/c/a.jpg\"}],\"ubernode\":{\"title\":\"Orione\"}}", NasaWallpaper.class);
        assertEquals("http://www.nasa.gov/sites/default/files/img/a.jpg", w.getDownloadUrl(0, 0));
        assertEquals("https://images.weserv.nl/?url=www.nasa.gov%2Fc%2Fa.jpg&w=500&h=400&t=square", w.getThumbUrl());
        assertEquals("Orione", w.getLabel(null));
    }

    @Test
    public void databaseIdsAndEffectStayOutOfTheStoredJson() {
        BingWallpaper w = gson.fromJson("{\"downloadUrl\":\"http://bing.com/a.jpg\",\"thumbUrl\":\"http://bing.com/t.jpg\",\"label\":\"Lago\"}", BingWallpaper.class);
        w.setIdWallpaperPreferito(4);
        w.setTipoEffect(2);
        BingWallpaper back = gson.fromJson(gson.toJson(w), BingWallpaper.class);
        assertEquals(w.getDownloadUrl(0, 0), back.getDownloadUrl(0, 0));
        // After toJson and fromJson the download URL survives, but the favorite id reads back as
        // null and the effect type as 0. So neither value is written to the stored JSON.
        assertNull(back.getIdWallpaperPreferito());
        assertEquals(0, back.getTipoEffect());
    }
}
