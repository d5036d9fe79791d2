/*
 * Drives MainActivity through first-run welcome, the new-features dialog, main-menu navigation,
 * setting a wallpaper, importing picked images and launch-intent extras. Each screen is identified
 * by the tag ScreenNavigator reports as current. Screens change through posted work and background
 * loads, so the tests poll that tag while advancing the main looper. Every started controller is
 * recorded for teardown in the @After method. Tests that start the activity twice call destroy and
 * clear the list themselves, so no controller is torn down twice. Preferences written through
 * AcquisitionContext before creation decide which first screen appears.
 */
package ph.norvilor.tangodev.randomwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinPrivacySettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.fragments.ScreenTest;
import app.navigation.ScreenArguments;
import app.navigation.ScreenNavigator;
import events.DialogEvent;
import events.EventBus;
import local.LocalFolderLoader;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import preferences.AcquisitionContext;
import recents.RecentWallpaperRepository;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Controllers started during one test; destroy walks them in start order.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void destroy() {
        for (ActivityController<MainActivity> controller : started) {
            // setup leaves each activity resumed, so teardown must go through pause and stop
            // before destroy.
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup runs create, start and resume. The 4 s idle then lets main-thread work posted during
     * startup run before the caller inspects the activity.
     */
    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        idle(4);
        return controller.get();
    }

    // utente che ha già visto il benvenuto e le novità di questa build
    private MainActivity startReturningUser(Intent intent) {
        AcquisitionContext prefs = new AcquisitionContext(context);
        prefs.markWelcomeDone(1);
        prefs.markDialogShown(84);
        return start(intent);
    }

    /**
     * Advances the paused main looper by virtual time; work posted to the main thread runs only
     * when the looper is advanced.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String screen() {
        return ScreenNavigator.getInstance().getCurrentScreenTag();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly.
     * contentEquals compares against any CharSequence, so spanned text matches too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaves enabled only the source of the given type and turns off every other source in the
     * enabled list.
     */
    private void onlySource(int tipo) {
        AcquisitionContext prefs = new AcquisitionContext(context);
        for (WallpaperSource source : WallpaperSources.getListaWallpaperSourcesEnabled()) {
            prefs.setSourceEnabled(source.getTipo(), source.getTipo() == tipo);
        }
    }

    /**
     * Polls for up to 20 s of wall-clock time, idling 1 s of virtual time per round. It then
     * asserts, so a timeout reports both the expected and the actual tag.
     */
    private void awaitScreen(String tag) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !tag.equals(screen()) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle(1);
        }
        assertEquals(tag, screen());
    }

    @Test
    public void firstRunShowsWelcomeWhoseButtonGivesConsentAndReturnsToTheMainMenu() {
        // With no preferences set, MainActivity starts WelcomeActivity instead of showing its
        // menu. The started intent is captured and run as a separate activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        Intent welcome = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // The confirm button must finish the welcome activity, record first-run step 1 and set the
        // ad SDK's consent flag.
        welcomeActivity.findViewById(R.id.btnWelcomeConfirm).performClick();
        assertTrue(welcomeActivity.isFinishing());
        assertEquals(1, new AcquisitionContext(context).getFirstRunStep());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(context));

        // Brings the main activity back to resumed, as when returning from the welcome screen.
        // After that the main frame must be visible with the main menu as the current screen.
        main.pause().stop().restart().start().resume();
        idle(1);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.mainFrame).getVisibility());
        assertEquals("MAIN_MENU", screen());
    }

    @Test
    public void newFeaturesDialogShowsOnceForItsBuild() {
        // With only the welcome marked done, the first start shows the new-features dialog and
        // stores 84 as the build seen. The second start, after teardown, finds that value and goes
        // straight to the main menu.
        new AcquisitionContext(context).markWelcomeDone(1);
        start(null);
        assertEquals("DIALOG_NEW_FEATURES", screen());
        assertEquals(84, new AcquisitionContext(context).getNewFeaturesBuildSeen());

        destroy();
        started.clear();
        start(null);
        assertEquals("MAIN_MENU", screen());
    }

    @Test
    public void eachMainMenuButtonOpensItsScreenAndBackReturns() throws Exception {
        MainActivity activity = startReturningUser(null);
        // buttons and screens are parallel arrays: the button at index i must open the screen tag
        // at index i, and back must return to the main menu after each one.
        int[] buttons = {R.id.circleButtonImpostazioniRotazione, R.id.circleButtonElencoSfondi, R.id.circleButtonElencoSfondiLocali,
                R.id.circleButtonElencoSfondiPreferitiRecenti, R.id.circleButtonStore, R.id.circleButtonSfondoDelGiorno, R.id.buttonInfo};
        String[] screens = {"IMPOSTAZIONI_ROTAZIONE", "LISTA_FONTI", "MIEI_SFONDI", "ELENCO_WALLPAPER_PREFERITI_RECENTI", "STORE",
                "DIALOG_WALLPAPER_OF_THE_DAY", "INFO"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            awaitScreen(screens[i]);
            activity.onBackPressed();
            awaitScreen("MAIN_MENU");
        }
    }

    @Test
    public void setRandomWallpaperNowSetsOneAndShowsTheSuccessMessage() throws Exception {
        // Restricting the random pick to type 3 keeps the result independent of the other sources.
        onlySource(3);
        MainActivity activity = startReturningUser(null);

        activity.findViewById(R.id.circleButtonImpostaSfondoCasuale).performClick();
        String success = context.getString(R.string.wallpaperImpostatoSuccesso);
        // Waits until the success string appears anywhere in the window. The shadow
        // WallpaperManager must then hold a bitmap for the system wallpaper.
        for (long end = System.currentTimeMillis() + 20_000; !shows(activity.getWindow().getDecorView(), success)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shows(activity.getWindow().getDecorView(), success));
        assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void wallpaperPickedInASourceListAndSetFromItsDetailIsSetAndInRecents() throws Exception {
        MainActivity activity = startReturningUser(null);
        ScreenArguments arguments = new ScreenArguments();
        arguments.putInt("KEY_TIPO_WALLPAPER", 3);
        // Opens the source detail screen for type 3 by posting a DialogEvent on the bus, bypassing
        // the source list.
        DialogEvent openSource = new DialogEvent();
        openSource.setType(1);
        openSource.setType("DETTAGLIO_FONTE");
        openSource.setArguments(arguments);
        EventBus.getInstance().post(openSource);
        awaitScreen("DETTAGLIO_FONTE");

        RecyclerView list = ScreenNavigator.getInstance().findCurrentScreen().getView().findViewById(R.id.recyclerListaWallpaper);
        // Tapping the first cell of the source's wallpaper list must lead to the wallpaper detail
        // screen.
        ScreenTest.firstWallpaperCell(list).performClick();
        awaitScreen("DETTAGLIO_WALLPAPER");

        String setLabel = context.getString(R.string.buttonImpostaSfondoSelezionato);
        // The set button is found by its visible label rather than by id. findWithText returns
        // null when the label is absent, so a missing button fails here with a
        // NullPointerException.
        View setButton = findWithText(activity.getWindow().getDecorView(), setLabel);
        setButton.performClick();
        // Setting the wallpaper finishes asynchronously, so this polls the recents repository
        // until it holds an entry. That first entry must be type 3.
        for (long end = System.currentTimeMillis() + 20_000; new RecentWallpaperRepository(context).load().isEmpty()
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle(1);
        }
        assertEquals(3, new RecentWallpaperRepository(context).load().get(0).getTipo());
        assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /**
     * Same search as shows, but returns the first matching view, or null when none matches.
     */
    private static View findWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void imagesPickedInTheSystemPickerAreImported() throws Exception {
        MainActivity activity = startReturningUser(null);
        activity.findViewById(R.id.circleButtonElencoSfondiLocali).performClick();
        awaitScreen("MIEI_SFONDI");
        // Posting a GalleryPickEvent makes the activity launch the system document picker for a
        // result.
        EventBus.getInstance().post(new events.GalleryPickEvent(1));

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The result carries two URIs in its ClipData, the first from newRawUri and the second
        // added as an item, as a multiple selection would.
        Intent result = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.parse("file:///sdcard/Pictures/a.jpg"));
        clip.addItem(new ClipData.Item(Uri.parse("file:///sdcard/Pictures/b.jpg")));
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);

        // The plural message for two items, filled with 2, signals that the import has finished.
        // The local loader's first page must then hold exactly two records.
        String imported = context.getResources().getQuantityString(R.plurals.successoImportazioneWallpaperLocali, 2, 2);
        for (long end = System.currentTimeMillis() + 20_000; !shows(activity.getWindow().getDecorView(), imported)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, new LocalFolderLoader(context).loadList(0, 24).size());
    }

    @Test
    public void intentExtrasOpenWhatTheyName() throws Exception {
        // Stores a Chromecast wallpaper as recent, so the extra that asks for the last set
        // wallpaper has one to open.
        new RecentWallpaperRepository(context).inserisciWallpaperRecente(
                new com.google.gson.Gson().fromJson("{\"url\":\"https://lh3.googleusercontent.com/space-stars.png\",\"author\":\"x\"}",
                        ph.norvilor.tangodev.randomwallpaper.models.chromecast.ChromecastWallpaper.class));
        startReturningUser(new Intent().putExtra("EXTRA_SHOW_ULTIMO_SFONDO_IMPOSTATO", true));
        awaitScreen("DETTAGLIO_WALLPAPER");
        destroy();
        started.clear();

        // VIEW_TO_SHOW names the screen tag to open directly, and the SKU key extra travels with
        // it.
        startReturningUser(new Intent().putExtra("VIEW_TO_SHOW", "DIALOG_ACQUISTO_HINT").putExtra("DIALOG_ACQUISTO_HINT_SKU_KEY", "coll_space"));
        awaitScreen("DIALOG_ACQUISTO_HINT");
        destroy();
        started.clear();

        // A wallpaper-of-the-day JSON passed as an extra must open the wallpaper detail screen.
        startReturningUser(new Intent().putExtra("WOTD_JSON", "{\"date\":\"2026-12-10\",\"url\":\"https://api.wallpaperapp.example/images/space-stars.png\"}"));
        awaitScreen("DETTAGLIO_WALLPAPER");
    }
}
