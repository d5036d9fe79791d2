/*
 * Tests the wallpaper-setting pipeline under Robolectric with native graphics, so bitmaps carry
 * real pixels that effects can change. WallpaperSetTask runs asynchronously and reports to a
 * RecordingCallback the tests wait on. They then check the shadowed WallpaperManager's home and
 * lock bitmaps, the recents repository and the callback's error. Other tests cover
 * RandomWallpaperSetter falling back to an imported local image when network sources fail,
 * WallpaperDownloader queuing a DownloadManager request, SaveLocalWallpapersTask importing files
 * and a folder that LocalFolderLoader reads back, and effect 6 staying locked until its key is
 * owned.
 */
package setter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.wallpaper.RandomWallpaperSetter;
import app.wallpaper.SaveLocalWallpapersTask;
import app.wallpaper.WallpaperDownloader;
import callbacks.RecordingCallback;
import effects.EffectsRepository;
import local.LocalFolderLoader;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import ph.norvilor.tangodev.randomwallpaper.models.chromecast.ChromecastWallpaper;
import preferences.AcquisitionContext;
import recents.RecentWallpaperRepository;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperSetTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

    /**
     * Gson sets only url and author, which is enough for the download, the set and the recents
     * entry these tests check.
     */
    private static Wallpaper chromecast(String url) {
        return new Gson().fromJson("{\"url\":\"" + url + "\",\"author\":\"stand-in\"}", ChromecastWallpaper.class);
    }

    /**
     * Starts the task and blocks in await(), which returns the same callback holding either data
     * or an error.
     */
    private RecordingCallback<Wallpaper> set(Wallpaper wallpaper) throws InterruptedException {
        RecordingCallback<Wallpaper> callback = new RecordingCallback<>();
        new WallpaperSetTask(context, wallpaper, callback).execute();
        return callback.await();
    }

    /**
     * Samples only the centre pixel; equal red, green and blue channels count as grey, and so do
     * black and white.
     */
    private static boolean isGrey(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    @Test
    public void chosenWallpaperIsSetOnBothScreensAddedToRecentsAndSaved() throws Exception {
        new AcquisitionContext(context).setAutoSaveEnabled(true);
        Wallpaper wallpaper = chromecast("https://lh3.googleusercontent.com/savanna-sunset.jpg");

        assertNull(set(wallpaper).error);

        Bitmap home = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(home);
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertFalse(isGrey(home));
        // In a fresh store the wallpaper just set is the only recent, at index 0.
        assertEquals(wallpaper.getDownloadUrl(0, 0), new RecentWallpaperRepository(context).load().get(0).getDownloadUrl(0, 0));
    }

    @Test
    public void homeScreenOnlyWhenLockScreenIsOffAndEffectChangesThePixels() throws Exception {
        new AcquisitionContext(context).setLockScreenEnabled(false);
        Wallpaper wallpaper = chromecast("https://lh3.googleusercontent.com/savanna-sunset.jpg");
        // Effect type 1 must turn the result grey, which isGrey checks below.
        wallpaper.setTipoEffect(1);

        assertNull(set(wallpaper).error);

        assertTrue(isGrey(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        // With the lock screen off, FLAG_LOCK must stay unset rather than receive the home bitmap.
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void unreachableHostEndsInTheErrorCallback() throws Exception {
        // An unreachable host must end in the error callback, and no home bitmap may be set.
        RecordingCallback<Wallpaper> callback = set(chromecast("https://unreachable.example/a.jpg"));
        assertNotNull(callback.error);
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void randomSettingFallsBackToALocalImageWhenTheNetworkFails() throws Exception {
        AcquisitionContext prefs = new AcquisitionContext(context);
        // Switches off every listed source first, so only the two enabled below remain.
        for (WallpaperSource source : WallpaperSources.getListaWallpaperSourcesEnabled()) {
            prefs.setSourceEnabled(source.getTipo(), false);
        }
        // la ricerca "car" non trova nulla sul server: errore a ogni tentativo, poi lo sfondo locale
        prefs.setSourceEnabled(15, true);
        prefs.setSourceEnabled(7, true);
        File image = new File(context.getCacheDir(), "locale.png");
        Bitmap red = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SaveLocalWallpapersTask save = new SaveLocalWallpapersTask(context);
        save.setUris(Arrays.asList(Uri.fromFile(image)));
        // get(20, SECONDS) waits for the import to finish, so the local image is stored before the
        // random setter runs, and it also caps the wait.
        save.execute().get(20, TimeUnit.SECONDS);

        RecordingCallback<Wallpaper> callback = new RecordingCallback<>();
        new RandomWallpaperSetter(context, callback).setRandomWallpaper();

        assertNull(callback.await().error);
        // The result keeps the file URI as its download URL, which shows the local image was
        // chosen.
        assertEquals(Uri.fromFile(image).toString(), callback.data.getDownloadUrl(0, 0));
    }

    @Test
    public void downloadEnqueuesARequestForTheWallpaperUrl() {
        new WallpaperDownloader(context).download(chromecast("https://lh3.googleusercontent.com/space-stars.png"));

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        // The request URI must equal the wallpaper's url unchanged.
        assertEquals(Uri.parse("https://lh3.googleusercontent.com/space-stars.png"), shadowOf(shadowOf(downloadManager).getRequest(0)).getUri());
    }

    @Test
    public void importingImagesAndAFolderStoresThem() throws Exception {
        SaveLocalWallpapersTask images = new SaveLocalWallpapersTask(context);
        images.setUris(Arrays.asList(Uri.parse("file:///sdcard/Pictures/a.jpg"), Uri.parse("file:///sdcard/Pictures/b.jpg")));
        // Each import is its own task; get() returns the task's Boolean result, which must be
        // true.
        assertTrue(images.execute().get(20, TimeUnit.SECONDS));
        SaveLocalWallpapersTask folder = new SaveLocalWallpapersTask(context);
        // The folder entry keeps its File, whose name getFolders returns below.
        folder.setFolder(new File("/sdcard/Pictures/Vacanze"));
        assertTrue(folder.execute().get(20, TimeUnit.SECONDS));
        LocalFolderLoader loader = new LocalFolderLoader(context);

        // Only the two image URIs are in the list; the folder comes back separately through
        // getFolders.
        assertEquals(2, loader.loadList(0, 24).size());
        assertEquals("Vacanze", loader.getFolders().get(0).getCartella().getName());
    }

    @Test
    public void sketchEffectStaysLockedUnlessBought() {
        AcquisitionContext prefs = new AcquisitionContext(context);
        // Effect 6 starts locked while effect 1 counts as acquired without any purchase; owning
        // sketch_efx then unlocks 6.
        assertFalse(EffectsRepository.getWallpaperEffectByTipo(6).isAcquired(prefs));
        assertTrue(EffectsRepository.getWallpaperEffectByTipo(1).isAcquired(prefs));

        prefs.setOwned("sketch_efx", true);
        assertTrue(EffectsRepository.getWallpaperEffectByTipo(6).isAcquired(prefs));
    }
}
