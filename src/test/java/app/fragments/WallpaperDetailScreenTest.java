/*
 * Tests the wallpaper detail screen in three cases. The first opens a wallpaper from the list and
 * uses its link, favourite and download buttons. The second stores a local red image through
 * LocalFolderLoader, applies an effect to it and deletes it. The third opens a local image whose
 * file does not exist and checks the failure path. centre reads the middle pixel of the preview's
 * bitmap and isGrey compares that pixel's red and green channels, so the red preview counts as
 * changed once those two channels are equal.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.navigation.WallpaperBundles;
import events.EventRecorder;
import events.MessageEvent;
import favorites.FavoriteWallpaperRepository;
import local.LocalFolderLoader;
import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;

public class WallpaperDetailScreenTest extends ScreenTest {

    /**
     * Expects the preview to hold a BitmapDrawable; for a 40x60 bitmap this reads pixel (20, 30).
     */
    private static int centre(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean isGrey(ImageView image) {
        // A missing drawable counts as not grey. Pure red has red 255 and green 0, so it turns
        // true only once the channels match.
        return image.getDrawable() != null && Color.red(centre(image)) == Color.green(centre(image));
    }

    @Test
    public void theDetailsButtonsOpenTheLinkAddAndRemoveTheFavouriteAndDownload() throws Exception {
        View list = open("ELENCO_WALLPAPER", null).getView();
        RecyclerView cells = list.findViewById(R.id.recyclerListaWallpaper);
        // Tapping the first list cell opens the detail under the DETTAGLIO_WALLPAPER tag, which is
        // where the test reads it back.
        tap(firstWallpaperCell(cells));
        View detail = activity.getSupportFragmentManager().findFragmentByTag("DETTAGLIO_WALLPAPER").getView();

        assertTrue(click(detail, R.string.buttonVaiLinkSfondoSelezionato));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link button starts an ACTION_VIEW intent, and its data must begin with the expected
        // site prefix.
        assertTrue(link.getDataString().startsWith("https://unsplash.com/"));

        FavoriteWallpaperRepository favourites = new FavoriteWallpaperRepository(context);
        // Add and remove go through the same detail screen, leaving the repository with one row
        // and then none.
        assertTrue(click(detail, R.string.buttonAggiungiPreferitiSfondoSelezionato));
        assertEquals(1, favourites.load().size());
        assertTrue(click(detail, R.string.buttonRimuoviPreferitiSfondoSelezionato));
        assertFalse(favourites.hasFavorites());

        // The permission is granted before the download tap, and the shadowed DownloadManager then
        // counts exactly one request.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(click(detail, R.string.buttonDownloadSfondoSelezionato));
        assertEquals(1, shadowOf((DownloadManager) context.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEffectChangesThePreviewAndALocalWallpaperCanBeDeleted() throws Exception {
        // Writes a 40x60 solid red PNG to the cache so the preview has a known colour at its
        // centre.
        File image = new File(context.getCacheDir(), "rosso.png");
        Bitmap red = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SfondoLocaleWallpaper local = new SfondoLocaleWallpaper();
        local.setLabel("rosso");
        local.setContentUri(Uri.fromFile(image).toString());
        LocalFolderLoader loader = new LocalFolderLoader(context);
        loader.addWallpaper(local);
        // The wallpaper is read back from the loader, so the screen's bundle carries the record as
        // stored rather than the object built above.
        Wallpaper stored = loader.loadList(0, 24).get(0);
        // la grafica nativa di Robolectric si inizializza qui, sul thread principale, non su un thread di Picasso
        try (FileInputStream in = new FileInputStream(image)) {
            assertEquals(40, BitmapFactory.decodeFileDescriptor(in.getFD()).getWidth());
        }

        // WallpaperBundles.toBundle turns the wallpaper into the screen's arguments.
        View detail = open("DETTAGLIO_WALLPAPER", WallpaperBundles.toBundle(stored)).getView();
        ImageView preview = detail.findViewById(R.id.imageViewDettaglioWallpaper);
        await(() -> preview.getDrawable() != null);
        assertEquals(Color.RED, centre(preview));
        // un file locale non si scarica
        assertFalse(click(detail, R.string.buttonDownloadSfondoSelezionato));

        Toolbar toolbar = detail.findViewById(R.id.toolbarFragmentDettaglioWallpaper);
        // Runs the first toolbar menu item, after which the effects list is expected to be
        // visible.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recyclerListaWallpaperEffect).getVisibility());
        assertTrue(click(detail.findViewById(R.id.recyclerListaWallpaperEffect), R.string.wallpaperEffectGrayscale));
        // The grayscale effect reaches the preview later, so the test waits until the centre pixel
        // is grey.
        await(() -> isGrey(preview));
        assertTrue(isGrey(preview));

        // Removing the local wallpaper deletes it from the loader and also closes the detail
        // screen.
        assertTrue(click(detail, R.string.buttonRimuoviSfondoLocaleSelezionato));
        assertFalse(loader.hasWallpapers());
        assertFalse(isOpen("DETTAGLIO_WALLPAPER"));
    }

    @Test
    public void anImageThatCannotBeLoadedEndsTheLoadingAndSaysSo() throws Exception {
        SfondoLocaleWallpaper missing = new SfondoLocaleWallpaper();
        missing.setLabel("sparito");
        // The URI points to a file in the cache dir that is never created, so loading the preview
        // fails.
        missing.setContentUri(Uri.fromFile(new File(context.getCacheDir(), "sparito.png")).toString());
        // The recorder is registered before the screen opens so it catches the error message, and
        // it is unregistered before the asserts.
        EventRecorder recorder = EventRecorder.register();

        View detail = open("DETTAGLIO_WALLPAPER", WallpaperBundles.toBundle(missing)).getView();
        View progress = detail.findViewById(R.id.progressWheelCaricamentoDettaglioWallpaper);
        // The progress wheel switching to INVISIBLE marks the end of the failed load.
        await(() -> progress.getVisibility() == View.INVISIBLE);
        recorder.unregister();
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // The last MessageEvent must carry the default error string resource.
        assertEquals(R.string.messaggioErroreDefault, recorder.last(MessageEvent.class).getMessageRes());
    }
}
