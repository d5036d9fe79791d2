/*
 * Robolectric tests for the app's RecyclerView adapters. Each test builds an adapter over sample
 * data, attaches it to a RecyclerView in an activity, lays the list out, then reads rows by
 * adapter position and clicks their views. Results are checked through three channels: the
 * listener or callback passed to the adapter, the AcquisitionContext preferences, and events
 * caught by the EventRecorder, where a DialogEvent stands for a screen being opened. A show helper
 * must run before row, since a row exists only once the list has been measured and laid out.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.billing.Product;
import app.billing.ProductCatalog;
import app.fragments.WallpaperListFragment;
import app.model.FaqItem;
import effects.Effect;
import effects.EffectsRepository;
import events.DialogEvent;
import events.EventRecorder;
import events.IntentEvent;
import events.LocalFolderChangeEvent;
import events.LocalWallpaperChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import ph.norvilor.tangodev.randomwallpaper.models.chromecast.ChromecastWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Built through setup, so the activity is created, started and resumed before any adapter
     * inflates rows in it. JUnit makes a new test instance, and so a new activity, for each test
     * method.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Reads and writes the same preferences the adapters use, so tests can seed ownership before
     * showing a list and check toggles after a click.
     */
    private final AcquisitionContext prefs = new AcquisitionContext(activity);

    /**
     * Registered when the test instance is created, so it catches every event posted during the
     * test. tearDown unregisters it so that it stops collecting once its test ends.
     */
    private final EventRecorder recorder = EventRecorder.register();

    /**
     * Holds only the enabled sources, in the order the source adapters receive them. sourceIndex
     * searches this same list, so an index found there is also the adapter position.
     */
    private final List<WallpaperSource> sources = WallpaperSources.getListaWallpaperSourcesEnabled();

    @After
    public void tearDown() {
        recorder.unregister();
    }

    // la lista come la mostrano le schermate: griglia, o riga orizzontale per le fonti
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        return show(adapter, new GridLayoutManager(activity, 2));
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // Makes the list the activity's content, so its rows are attached to a window as they
        // would be on screen.
        activity.setContentView(list);
        // An exact 20,000 by 20,000 px size is far larger than any of these lists, so every item
        // is bound and laid out at once. findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        int size = View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        // Layout runs directly rather than on a later frame, so view holders exist as soon as show
        // returns.
        list.layout(0, 0, 20_000, 20_000);
        return list;
    }

    private RecyclerView showSources(RecyclerView.Adapter<?> adapter) {
        // Source lists scroll horizontally; the huge width still lays out every cell.
        return show(adapter, new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    }

    private static View row(RecyclerView list, int position) {
        // A position that was never laid out gives a NullPointerException here, so a wrong index
        // fails the test at once.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int sourceIndex(int tipo) {
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i).getTipo() == tipo) {
                return i;
            }
        }
        // Also reached for a source that exists but is disabled, since only enabled sources are
        // searched.
        throw new AssertionError("fonte " + tipo + " assente");
    }

    // la schermata che l'ultimo DialogEvent apre, con i suoi argomenti
    private Bundle opened(String screenTag) {
        DialogEvent event = recorder.last(DialogEvent.class);
        // Every screen checked by these tests is expected to arrive with DialogEvent type 1.
        assertEquals(1, event.getType());
        assertEquals(screenTag, event.getScreenTag());
        // The arguments become a Bundle, so tests read the same keys the target screen would
        // receive.
        return event.getArguments().toBundle();
    }

    private static Wallpaper chromecast() {
        // Parsed with Gson on each call, so every caller gets a new instance. Tests therefore
        // compare its tipo and label, never its identity, with the one in the adapter.
        return new Gson().fromJson("{\"url\":\"https://lh3.googleusercontent.com/mountain-sky\",\"author\":\"stand-in\"}", ChromecastWallpaper.class);
    }

    @Test
    public void faqRowsShowQuestionAndAnswer() {
        String[] questions = activity.getResources().getStringArray(R.array.array_faq_domande);
        String[] answers = activity.getResources().getStringArray(R.array.array_faq_risposte);
        List<FaqItem> items = new ArrayList<>();
        // Questions and answers are paired by index, so the two resource arrays must be the same
        // length; with fewer answers this loop throws.
        for (int i = 0; i < questions.length; i++) {
            items.add(new FaqItem(questions[i], answers[i]));
        }

        // Position 1 is checked rather than 0, so a binding that always used the first item would
        // fail.
        View second = row(show(new FaqAdapter(activity, items)), 1);

        assertEquals(questions[1], text(second, R.id.cellListaFaqDomanda));
        assertEquals(answers[1], text(second, R.id.cellListaFaqRisposta));
    }

    @Test
    public void galleryRowClickSelectsTheFile() throws Exception {
        // The folder comes first in the list, so the photo sits at position 1.
        File folder = new File(activity.getFilesDir(), "Vacanze");
        folder.mkdirs();
        File photo = new File(activity.getFilesDir(), "mare.jpg");
        photo.createNewFile();
        Set<File> selected = new HashSet<>();
        GalleryAdapter adapter = new GalleryAdapter(activity, Arrays.asList(folder, photo), new GalleryAdapter.Listener() {
            @Override
            public void onItemClick(File file) {
                selected.add(file);
            }

            @Override
            public boolean isSelected(File file) {
                return selected.contains(file);
            }
        });

        View photoRow = row(show(adapter), 1);
        assertEquals("mare.jpg", text(photoRow, R.id.cellGalleryPickerProTextView));
        View container = photoRow.findViewById(R.id.cellGalleryPickerProContainer);
        // The click goes through the listener, which records the file. The background check then
        // expects the row to show green300 once isSelected returns true for it.
        container.performClick();

        assertEquals(Collections.singleton(photo), selected);
        assertEquals(activity.getColor(R.color.green300), ((ColorDrawable) container.getBackground()).getColor());
    }

    @Test
    public void localFolderDeletePostsTheRemoval() {
        CartellaSfondiLocali folder = new CartellaSfondiLocali();
        folder.setCartella(new File(activity.getFilesDir(), "Vacanze"));

        View folderRow = row(show(new LocalFolderAdapter(activity, Collections.singletonList(folder))), 0);
        // The label is the folder's name, not its full path.
        assertEquals("Vacanze", text(folderRow, R.id.cellListaCartelleLocaliTextView));
        // Deleting posts a LocalFolderChangeEvent carrying the same folder instance, with isAdded
        // false to mark a removal.
        folderRow.findViewById(R.id.cellListaCartelleLocaliButtonDelete).performClick();

        LocalFolderChangeEvent event = recorder.last(LocalFolderChangeEvent.class);
        assertSame(folder, event.getFolder());
        assertFalse(event.isAdded());
    }

    @Test
    public void logRowsShowMessageAndTime() {
        DevLog log = new DevLog();
        log.setLog("Rotazione eseguita");
        log.setTimestamp(1_700_000_000_000L);

        View logRow = row(show(new LogAdapter(Collections.singletonList(log))), 0);

        assertEquals("Rotazione eseguita", text(logRow, R.id.cellListaDevlogMessage));
        // Only the year is looked for in the time text, so the check holds whatever date format
        // the adapter uses.
        assertTrue(text(logRow, R.id.cellListaDevlogTimestamp).contains("2023"));
    }

    @Test
    public void storeRowsOfferWhatIsNotOwnedAndPassBuyAndTry() {
        // With remove_ads owned, the first feature row shows the disabled Acquistato button.
        // Owning coll_full_access is expected to disable the buy button of a collection not bought
        // on its own, here coll_savanna.
        prefs.setOwned("remove_ads", true);
        prefs.setOwned("coll_full_access", true);
        List<Product> features = new ArrayList<>();
        // The collection list starts with one null entry, which is kept when the list goes to the
        // adapter, so collections.indexOf gives the adapter position directly.
        List<Product> collections = new ArrayList<>(Collections.singletonList(null));
        for (Product product : ProductCatalog.availableProducts()) {
            ("feature".equals(product.getType()) ? features : collections).add(product);
        }
        List<String> calls = new ArrayList<>();
        StoreAdapter.StoreListener listener = new StoreAdapter.StoreListener() {
            @Override
            public void onPreview(String productCode) {
                calls.add("prova " + productCode);
            }

            @Override
            public void onPurchase(String sku) {
                calls.add("acquista " + sku);
            }
        };

        RecyclerView list = show(new StoreAdapter(activity, features, listener));
        View owned = row(list, 0).findViewById(R.id.cellListaProdottiButtonAcquista);
        assertFalse(owned.isEnabled());
        assertEquals("Acquistato", ((TextView) owned).getText().toString());
        View galleryPro = row(list, 1);
        assertEquals(features.get(1).getPrice(), text(galleryPro, R.id.cellListaProdottiPrezzo));
        // Buy and then try on gallery_picker_pro must reach onPurchase with the SKU and onPreview
        // with the product code, in that order.
        galleryPro.findViewById(R.id.cellListaProdottiButtonAcquista).performClick();
        galleryPro.findViewById(R.id.cellListaProdottiButtonProva).performClick();
        assertEquals(Arrays.asList("acquista gallery_picker_pro", "prova gallery_picker_pro"), calls);

        View savanna = row(show(new StoreAdapter(activity, collections, listener)), collections.indexOf(ProductCatalog.findProduct("coll_savanna")));
        assertFalse(savanna.findViewById(R.id.cellListaProdottiButtonAcquista).isEnabled());
    }

    @Test
    public void sourceCellOpensItsDetail() {
        // Source 13 is not owned in this test, so its cell shows the locked overlay, yet a click
        // still opens the source detail.
        int savanna = sourceIndex(13);

        View cell = row(showSources(new WallpaperSourceAdapter(activity, sources)), savanna);
        assertEquals(activity.getString(sources.get(savanna).getLabelResId()), text(cell, R.id.cellListaFontiNome));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.cellListaFontiOverlayFonteBloccata).getVisibility());
        cell.findViewById(R.id.cellMainContainer).performClick();

        // The detail screen receives the source's tipo under KEY_TIPO_WALLPAPER.
        assertEquals(13, opened("DETTAGLIO_FONTE").getInt("KEY_TIPO_WALLPAPER"));
    }

    @Test
    public void wallpaperRowsOpenTheDetailAndDeleteLocalOnes() {
        SfondoLocaleWallpaper local = new SfondoLocaleWallpaper();
        local.setLabel("Spiaggia");
        local.setContentUri("content://media/external/images/1");
        // A one-element array lets the lambda set a flag that the test reads afterwards.
        boolean[] loadMore = {false};
        WallpaperAdapter adapter = new WallpaperAdapter(activity, Arrays.asList(chromecast(), local), () -> loadMore[0] = true);
        // showDelete is on, yet only the local wallpaper's row is expected to show the delete
        // icon; the chromecast row keeps it GONE.
        adapter.setShowDelete(true);

        RecyclerView list = show(adapter);
        View localRow = row(list, 1);
        assertEquals("Spiaggia", text(localRow, R.id.textViewLabelCellListaWallpaper));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageViewDeleteLocalWallpaperCellListaWallpaper).getVisibility());
        // The adapter is expected to call the load-more callback just from laying out the list,
        // with no scrolling.
        assertTrue(loadMore[0]);
        localRow.findViewById(R.id.imageViewDeleteLocalWallpaperCellListaWallpaper).performClick();
        // Deleting posts a LocalWallpaperChangeEvent carrying the same local wallpaper instance.
        assertSame(local, recorder.last(LocalWallpaperChangeEvent.class).getWallpaper());

        row(list, 0).findViewById(R.id.cellMainContainer).performClick();
        // A new chromecast() instance has the same tipo as the one in the list, so it can stand as
        // the expected value.
        assertEquals(chromecast().getTipo(), opened("DETTAGLIO_WALLPAPER").getInt("KEY_TIPO_WALLPAPER"));
    }

    @Test
    public void aReversedListShowsItsLoadingCellWhereItBindsIt() {
        WallpaperAdapter adapter = new WallpaperAdapter(activity, Arrays.asList(chromecast(), WallpaperListFragment.loadingPlaceholder()), () -> { });
        // With reversed on, the data order flips on screen: the placeholder, second in the list,
        // appears at position 0 and the chromecast wallpaper at position 1.
        adapter.setReversed(true);

        RecyclerView list = show(adapter);
        // prima la cella di caricamento, poi lo sfondo
        assertNull(row(list, 0).findViewById(R.id.cellMainContainer));
        // The loading cell is told apart by having no cellMainContainer, while the wallpaper cell
        // carries the label.
        assertEquals(chromecast().getLabel(activity), text(row(list, 1), R.id.textViewLabelCellListaWallpaper));
    }

    @Test
    public void lockedWallpaperListAsksForThePurchase() {
        WallpaperAdapter adapter = new WallpaperAdapter(activity, Collections.singletonList(chromecast()), () -> { });
        adapter.setLocked(true);
        // When a locked row is clicked, this SKU is what the purchase hint receives, and the
        // wallpaper detail does not open.
        adapter.setSkuKey("coll_savanna");

        View locked = row(show(adapter), 0);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.imageViewLockFonteBloccataCellListaWallpaper).getVisibility());
        locked.findViewById(R.id.cellMainContainer).performClick();

        assertEquals("coll_savanna", opened("DIALOG_ACQUISTO_HINT").getString("DIALOG_ACQUISTO_HINT_SKU_KEY"));
    }

    @Test
    public void effectClickSelectsAFreeEffectAndOffersALockedOne() {
        List<Effect> chosen = new ArrayList<>();
        // chosen::add is the selection callback, so only effects the adapter passes on land in
        // chosen.
        RecyclerView list = show(new EffectsAdapter(activity, chromecast(), chosen::add));

        // Effect TIPO constants serve as adapter positions, which relies on the row at each
        // position being the effect with that id.
        View sketch = row(list, Effect.TIPO_SKETCH);
        assertEquals(View.VISIBLE, sketch.findViewById(R.id.lockOverlayCellWallpaperEffect).getVisibility());
        sketch.findViewById(R.id.containerCellWallpaperEffect).performClick();
        assertEquals("sketch_efx", opened("DIALOG_ACQUISTO_HINT").getString("DIALOG_ACQUISTO_HINT_SKU_KEY"));

        row(list, Effect.TIPO_GRAYSCALE).findViewById(R.id.containerCellWallpaperEffect).performClick();
        assertEquals(1, chosen.size());
        assertEquals(Effect.TIPO_GRAYSCALE, chosen.get(0).getId());
        // There is still only the DialogEvent from sketch, so selecting a free effect opens no
        // screen.
        assertEquals(1, recorder.of(DialogEvent.class).size());
    }

    @Test
    public void activeEffectToggleSavesAndLockedRowOffersThePurchase() {
        RecyclerView list = show(new ActiveEffectsAdapter(activity, EffectsRepository.getAllEffects(), "https://images.unsplash.com/photo-flowers-meadow"));

        row(list, Effect.TIPO_GRAYSCALE).findViewById(R.id.cellSceltaEffettiAttiviToggle).performClick();
        // The toggle click alone is enough for the effect to be stored as enabled in
        // AcquisitionContext.
        assertTrue(prefs.isEffectEnabled(Effect.TIPO_GRAYSCALE));

        View sketch = row(list, Effect.TIPO_SKETCH);
        // A locked effect has no toggle at all; the whole row opens the purchase hint instead.
        assertEquals(View.GONE, sketch.findViewById(R.id.cellSceltaEffettiAttiviToggle).getVisibility());
        sketch.findViewById(R.id.cellMainContainer).performClick();
        assertEquals("sketch_efx", opened("DIALOG_ACQUISTO_HINT").getString("DIALOG_ACQUISTO_HINT_SKU_KEY"));
    }

    @Test
    public void activeSourceRowTogglesAnOwnedSourceAndOffersALockedOne() {
        RecyclerView list = showSources(new ActiveSourcesAdapter(activity, sources));

        View nasa = row(list, sourceIndex(2));
        // Source 2 is expected to start enabled, so one click turns it off and shows the inactive
        // overlay.
        nasa.findViewById(R.id.cellMainContainer).performClick();
        assertFalse(prefs.isSourceEnabled(2));
        assertEquals(View.VISIBLE, nasa.findViewById(R.id.cellSceltaFontiAttiveOverlayFonteNonAttiva).getVisibility());

        row(list, sourceIndex(13)).findViewById(R.id.cellMainContainer).performClick();
        assertEquals("coll_savanna", opened("DIALOG_ACQUISTO_HINT").getString("DIALOG_ACQUISTO_HINT_SKU_KEY"));
        // A locked source stays disabled after the click; the click only opens the purchase hint.
        assertFalse(prefs.isSourceEnabled(13));
    }

    @Test
    public void sourceSiteRowOpensTheSite() {
        View unsplash = row(show(new SourceSitesAdapter(activity)), 0);
        // The label joins the site name and its address with a newline.
        assertEquals("Unsplash\nhttps://unsplash.com", text(unsplash, R.id.textViewLabelWallpaperInfo));
        unsplash.findViewById(R.id.cellListaWallpaperInfoContainer).performClick();

        // The intent is read from the recorder, so the adapter is expected to post it as an
        // IntentEvent.
        Intent intent = recorder.last(IntentEvent.class).getIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://unsplash.com", intent.getDataString());
    }
}
