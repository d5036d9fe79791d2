/*
 * Exercises the favourites-and-recents screen, the my-wallpapers screen and the pro gallery picker
 * through ScreenTest helpers. Data is seeded straight into the repositories and the
 * LocalFolderLoader, and the tests check what the lists show. Several tests replace the AsyncTask
 * executor with a PausedExecutorService, so background work runs only when runAll is called; this
 * lets them close a screen or post two events before that work finishes. rebuild detaches and
 * reattaches a fragment to check that its lists load again when the view is recreated while the
 * fragment stays added.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import events.EventBus;
import events.FavoriteEvent;
import events.LocalFolderChangeEvent;
import events.RecentWallpaperListChangeEvent;
import favorites.FavoriteWallpaperRepository;
import local.LocalFolderLoader;
import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.chromecast.ChromecastWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;
import preferences.AcquisitionContext;
import recents.RecentWallpaperRepository;

public class StoredWallpaperScreensTest extends ScreenTest {

    /**
     * One loader built from the test context, used both to seed local wallpapers and folders and
     * to read back what the screens stored or deleted.
     */
    private final LocalFolderLoader loader = new LocalFolderLoader(context);

    /**
     * Gson fills url and author from JSON, so the two wallpapers built here differ only by the
     * file name passed in.
     */
    private static Wallpaper chromecast(String file) {
        return new Gson().fromJson("{\"url\":\"https://lh3.googleusercontent.com/" + file + "\",\"author\":\"" + file + "\"}", ChromecastWallpaper.class);
    }

    /**
     * Indexes the RecyclerView's attached child views, not adapter positions, so child 0 is the
     * first cell currently laid out.
     */
    private static View cell(RecyclerView list, int child, int id) {
        return list.getChildAt(child).findViewById(id);
    }

    @Test
    public void favouritesAndRecentsListWhatIsStoredAndRefreshOnTheProgramsEvents() throws Exception {
        Wallpaper savanna = chromecast("savanna-sunset.jpg");
        Wallpaper stars = chromecast("space-stars.png");
        // One favourite and one recent are stored before the screen opens, so its first load is
        // expected to show one row in each list.
        new FavoriteWallpaperRepository(context).addFavorite(savanna);
        RecentWallpaperRepository recents = new RecentWallpaperRepository(context);
        recents.inserisciWallpaperRecente(savanna);

        View screen = open("ELENCO_WALLPAPER_PREFERITI_RECENTI", null).getView();
        RecyclerView favouriteList = screen.findViewById(R.id.recyclerListaWallpaperPreferiti);
        RecyclerView recentList = screen.findViewById(R.id.recyclerListaWallpaperRecenti);
        await(() -> count(favouriteList) == 1 && count(recentList) == 1);
        assertEquals(1, count(favouriteList));
        assertEquals(1, count(recentList));

        // This favourite is only posted as a FavoriteEvent with true and is not added to the
        // repository here; the list is still expected to grow to two rows.
        post(new FavoriteEvent(stars, true));
        await(() -> count(favouriteList) == 2);
        assertEquals(2, count(favouriteList));

        // Unlike the favourite, this recent is written to the repository before its change event
        // is posted.
        recents.inserisciWallpaperRecente(stars);
        post(new RecentWallpaperListChangeEvent(stars));
        await(() -> count(recentList) == 2);
        assertEquals(2, count(recentList));

        // la schermata ricostruita senza essere chiusa ritrova le sue liste
        RecyclerView rebuilt = rebuild("ELENCO_WALLPAPER_PREFERITI_RECENTI").findViewById(R.id.recyclerListaWallpaperPreferiti);
        await(() -> count(rebuilt) == 2);
        assertEquals(2, count(rebuilt));
    }

    /** Distrugge e ricrea la view della schermata senza chiuderla, come fa il FragmentManager con un back stack. */
    private View rebuild(String tag) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment screen = fragments.findFragmentByTag(tag);
        // commitNow runs each transaction at once, so the detach destroys the view before the
        // attach creates a new one; idle then lets the reloaded lists arrive.
        fragments.beginTransaction().detach(screen).commitNow();
        fragments.beginTransaction().attach(screen).commitNow();
        idle(1000);
        return screen.getView();
    }

    @Test
    public void recentsArrivingAfterTheScreenClosedAreIgnored() {
        // Background AsyncTask work is held in this paused executor until runAll, so the close
        // below happens before the list load completes.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        open("ELENCO_WALLPAPER_PREFERITI_RECENTI", null);
        // The close is posted right after opening, and the screen must already be gone before the
        // held work runs.
        post(closeEvent());
        assertFalse(isOpen("ELENCO_WALLPAPER_PREFERITI_RECENTI"));
        // l'elenco, vuoto, arriva dopo la chiusura (un indietro subito): nessun crash
        background.runAll();
        // idle runs any main-thread callback left by the finished work; the test passes as long as
        // none of it throws.
        idle(1000);
    }

    @Test
    public void myWallpapersPagesTheLocalImagesListsTheFoldersAndDeletesThem() throws Exception {
        // 26 images against a first page the test expects to hold 24 images plus a loading cell,
        // which leaves 2 images for the next page.
        for (int i = 0; i < 26; i++) {
            SfondoLocaleWallpaper local = new SfondoLocaleWallpaper();
            local.setLabel("sfondo " + i);
            local.setContentUri("file:///sdcard/Pictures/" + i + ".jpg");
            loader.addWallpaper(local);
        }
        CartellaSfondiLocali folder = new CartellaSfondiLocali();
        folder.setCartella(new File("/sdcard/Pictures/Vacanze"));
        loader.addFolder(folder);

        View screen = open("MIEI_SFONDI", null).getView();
        RecyclerView images = screen.findViewById(R.id.recyclerListaWallpaperLocali);
        RecyclerView folders = screen.findViewById(R.id.recyclerListaCartelleLocali);
        // la prima pagina: 24 sfondi e la cella di caricamento
        await(() -> count(images) == 25 && count(folders) == 1);
        assertEquals(25, count(images));
        assertEquals(1, count(folders));

        // Deleting the first cell removes its row at once and removes the image from the loader:
        // 25 rows become 24, and 26 stored images become 25.
        tap(cell(images, 0, R.id.imageViewDeleteLocalWallpaperCellListaWallpaper));
        assertEquals(24, count(images));
        assertEquals(25, loader.loadList(0, 100).size());

        // lo scorrimento fino in fondo carica la pagina seguente, senza saltare sfondi, e nasconde la toolbar
        images.scrollBy(0, 100_000);
        await(() -> count(images) == 25);
        assertEquals(25, count(images));
        // A negative translationY means the toolbar container has been moved up by the scroll.
        assertTrue(screen.findViewById(R.id.containerToolbarFragmentListaWallpaperLocali).getTranslationY() < 0);

        // ricostruita senza essere chiusa: le liste tornano
        View rebuilt = rebuild("MIEI_SFONDI");
        RecyclerView rebuiltImages = rebuilt.findViewById(R.id.recyclerListaWallpaperLocali);
        RecyclerView rebuiltFolders = rebuilt.findViewById(R.id.recyclerListaCartelleLocali);
        // Only the folder count is asserted afterwards; waiting on the images as well makes sure
        // both lists have reloaded.
        await(() -> count(rebuiltImages) == 25 && count(rebuiltFolders) == 1);
        assertEquals(1, count(rebuiltFolders));

        // Deleting the folder cell empties both the list and the loader's stored folders.
        tap(cell(rebuiltFolders, 0, R.id.cellListaCartelleLocaliButtonDelete));
        assertEquals(0, count(rebuiltFolders));
        assertTrue(loader.getFolders().isEmpty());
    }

    @Test
    public void twoFoldersAddedWithinHalfASecondListEachFolderOnce() {
        CartellaSfondiLocali folder = new CartellaSfondiLocali();
        folder.setCartella(new File("/sdcard/Pictures/Vacanze"));
        // The folder is stored before the executor is paused, so only the loads triggered by the
        // screen and the events are held.
        loader.addFolder(folder);
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        RecyclerView folders = open("MIEI_SFONDI", null).getView().findViewById(R.id.recyclerListaCartelleLocali);
        // Both events carry a null folder with true and are posted back to back; the list must
        // still show the one stored folder once, not once per event.
        EventBus.getInstance().post(new LocalFolderChangeEvent(null, true));
        EventBus.getInstance().post(new LocalFolderChangeEvent(null, true));
        // idle lets the main thread handle the events and queue their loads, runAll completes
        // those loads, and the second idle delivers the results to the list.
        idle(1000);
        background.runAll();
        idle(100);
        assertEquals(1, count(folders));
    }

    @Test
    public void theFabOpensTheSystemPickerAndGalleryProOnlyOnceBought() throws Exception {
        View screen = open("MIEI_SFONDI", null).getView();
        assertTrue(click(screen, R.string.buttonGallerySistema));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Without gallery_picker_pro owned, the pro button opens the purchase hint dialog and not
        // the picker.
        assertTrue(click(screen, R.string.buttonGalleryPro));
        assertTrue(isOpen("DIALOG_ACQUISTO_HINT"));
        assertFalse(isOpen("GALLERY_PICKER_PRO"));
        // The hint is closed so that the following isOpen check sees only what the next tap opens.
        post(closeEvent());

        // With the product marked owned and the storage permission granted, the same button now
        // opens the picker.
        new AcquisitionContext(context).setOwned("gallery_picker_pro", true);
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(click(screen, R.string.buttonGalleryPro));
        assertTrue(isOpen("GALLERY_PICKER_PRO"));
    }

    @Test
    public void galleryProBrowsesADirectoryAndImportsTheChosenImagesOrTheFolder() throws Exception {
        // Vacanze holds two images, a text file and the subfolder Mare with one image; the files
        // are created empty, and the listing checked below depends only on their names.
        File holiday = new File(Environment.getExternalStorageDirectory(), "Vacanze");
        File sea = new File(holiday, "Mare");
        sea.mkdirs();
        for (File file : new File[]{new File(holiday, "a.png"), new File(holiday, "b.jpg"), new File(holiday, "note.txt"), new File(sea, "c.png")}) {
            new FileOutputStream(file).close();
        }

        // nulla importato: il database nasce qui, sul thread principale, prima dell'importazione in background
        assertFalse(loader.hasWallpapers());
        View picker = open("GALLERY_PICKER_PRO", null).getView();
        RecyclerView files = picker.findViewById(R.id.recyclerGalleryPickerPro);
        assertTrue(click(picker, "Vacanze"));
        // la cartella Mare e le due immagini, non il testo
        assertEquals(3, count(files));
        // Entering Mare shows its single image, and the back button returns to the 3 rows of
        // Vacanze.
        click(picker, "Mare");
        assertEquals(1, count(files));
        tap(picker.findViewById(R.id.goBackFolderButtonFragmentGalleryPickerPro));
        assertEquals(3, count(files));

        click(picker, "a.png");
        click(picker, "b.jpg");
        // With two images selected, the import button is found by the label formatted with 2.
        assertTrue(click(picker, context.getString(R.string.galleryPickerProButtonImportaSfondi, 2)));
        // The import completes off the test's direct control, so the test waits until the loader
        // holds both images; the picker has closed by then.
        await(() -> loader.loadList(0, 24).size() == 2);
        assertEquals(2, loader.loadList(0, 24).size());
        assertFalse(isOpen("GALLERY_PICKER_PRO"));

        // A freshly opened picker imports the whole Vacanze directory instead, which is stored as
        // a folder whose File equals holiday.
        picker = open("GALLERY_PICKER_PRO", null).getView();
        click(picker, "Vacanze");
        tap(picker.findViewById(R.id.buttonImportaCartellaFragmentGalleryPickerPro));
        await(() -> loader.getFolders().size() == 1);
        assertEquals(holiday, loader.getFolders().get(0).getCartella());
    }
}
