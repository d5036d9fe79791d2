/*
 * Round-trips data through FavoriteWallpaperRepository, RecentWallpaperRepository and
 * LocalFolderLoader against the Robolectric application context. bing builds a BingWallpaper from
 * JSON with Gson. local builds a SfondoLocaleWallpaper whose content URI is a file URI under
 * /sdcard/Pictures.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import favorites.FavoriteWallpaperRepository;
import local.LocalFolderLoader;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.bing.BingWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;
import recents.RecentWallpaperRepository;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Wallpaper bing(String label) {
        return new Gson().fromJson("{\"downloadUrl\":\"http://bing.com/" + label + ".jpg\",\"label\":\"" + label + "\"}", BingWallpaper.class);
    }

    private static SfondoLocaleWallpaper local(String name) {
        SfondoLocaleWallpaper w = new SfondoLocaleWallpaper();
        w.setLabel(name);
        w.setContentUri(Uri.fromFile(new File("/sdcard/Pictures/" + name + ".jpg")).toString());
        return w;
    }

    @Test
    public void favouriteIsAddedListedAndRemoved() {
        FavoriteWallpaperRepository provider = new FavoriteWallpaperRepository(context);
        assertFalse(provider.hasFavorites());

        // addFavorite returns the new row's id, which the loaded wallpaper must report from
        // getIdWallpaperPreferito; Integer.valueOf matches the boxed type it returns.
        int id = provider.addFavorite(bing("lago"));
        List<Wallpaper> favourites = provider.load();
        assertEquals(1, favourites.size());
        assertEquals("lago", favourites.get(0).getLabel(context));
        assertEquals(Integer.valueOf(id), favourites.get(0).getIdWallpaperPreferito());
        // With a single favourite, loadRandom can only return lago.
        assertEquals("lago", provider.loadRandom().getLabel(context));

        provider.removeFavorite(favourites.get(0));
        assertFalse(provider.hasFavorites());
    }

    @Test
    public void newestRecentComesFirstAndTheListIsCapped() throws Exception {
        RecentWallpaperRepository recents = new RecentWallpaperRepository(context);
        // 31 older recents plus one new one make 32 inserts, of which 30 are kept. The sleep keeps
        // successive inserts at least 2 ms apart, so an order by insert time has no ties.
        for (int i = 0; i < 31; i++) {
            recents.inserisciWallpaperRecente(bing("vecchio" + i));
            Thread.sleep(2);
        }
        recents.inserisciWallpaperRecente(bing("nuovo"));

        List<Wallpaper> list = recents.load();
        assertEquals(30, list.size());
        // The last one inserted, nuovo, must come first.
        assertEquals("nuovo", list.get(0).getLabel(context));
    }

    @Test
    public void localWallpapersAndFoldersAreStoredListedAndDeleted() {
        LocalFolderLoader loader = new LocalFolderLoader(context);
        assertFalse(loader.hasWallpapers());

        loader.addWallpaper(local("mare"));
        loader.addWallpaper(local("neve"));
        CartellaSfondiLocali folder = new CartellaSfondiLocali();
        folder.setCartella(new File("/sdcard/Pictures/Vacanze"));
        loader.addFolder(folder);
        // hasWallpapers turns true once anything has been stored.
        assertTrue(loader.hasWallpapers());

        List<Wallpaper> wallpapers = loader.loadList(0, 24);
        List<CartellaSfondiLocali> folders = loader.getFolders();
        // Both images fit within the first 24 rows requested.
        assertEquals(2, wallpapers.size());
        assertEquals("/sdcard/Pictures/Vacanze", folders.get(0).getCartella().getPath());

        // Deleting one image and the only folder leaves one image and no folders.
        loader.deleteWallpaper(wallpapers.get(0));
        loader.deleteFolder(folders.get(0));
        assertEquals(1, loader.loadList(0, 24).size());
        assertTrue(loader.getFolders().isEmpty());
    }
}
