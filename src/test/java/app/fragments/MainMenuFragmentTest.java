/*
 * Robolectric tests for the main menu hosted in a ScreenHost. Each circle button must record a
 * type-1 DialogEvent with its screen tag, in click order. The random-wallpaper button posts a
 * SubscriptionRequest directly below the ad threshold; at the threshold it opens the ads alert
 * with that request as its argument. The second test seeds rotation settings and remove_ads
 * ownership before opening, then checks the status label, the hint and the asynchronously loaded
 * background.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import callbacks.RecordingCallback;
import events.SubscriptionRequest;
import ph.norvilor.tangodev.randomwallpaper.R;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ScreenHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void eachCircleButtonOpensItsScreenAndRandomWallpaperGoesThroughTheAdGate() {
        host = new ScreenHost().open(new MainMenuFragment(), null);
        // With the default preferences the hint container is hidden.
        assertEquals(View.GONE, host.activity.findViewById(R.id.appHintContainer).getVisibility());
        int[] buttons = {R.id.buttonInfo, R.id.circleButtonStore, R.id.circleButtonElencoSfondi,
                R.id.circleButtonImpostazioniRotazione, R.id.circleButtonElencoSfondiLocali,
                R.id.circleButtonElencoSfondiPreferitiRecenti, R.id.circleButtonSfondoDelGiorno};
        // The buttons are clicked in array order, so openedScreens must list the tags in that same
        // order.
        for (int id : buttons) {
            host.activity.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("INFO", "STORE", "LISTA_FONTI", "IMPOSTAZIONI_ROTAZIONE", "MIEI_SFONDI",
                "ELENCO_WALLPAPER_PREFERITI_RECENTI", "DIALOG_WALLPAPER_OF_THE_DAY"), host.openedScreens());

        // sotto la soglia degli annunci la richiesta parte subito; alla soglia passa dal dialog degli annunci
        View random = host.activity.findViewById(R.id.circleButtonImpostaSfondoCasuale);
        random.performClick();
        // The counter starts below the threshold, so the first click posts the request
        // immediately.
        assertEquals(1, host.eventsOf(SubscriptionRequest.class).size());
        AcquisitionContext prefs = new AcquisitionContext(context);
        prefs.setRewardedEventCount(prefs.getRewardedEventThreshold());
        random.performClick();
        // The count is still 1, so the second click posted nothing directly.
        assertEquals(1, host.eventsOf(SubscriptionRequest.class).size());
        // The ads alert is index 7 because the seven buttons above already recorded indices 0 to
        // 6.
        assertEquals("DIALOG_ADS_ALERT", host.openedScreens().get(7));
        assertTrue(host.lastArguments().getSerializable("DIALOG_ADS_ALERT_EVENT_KEY") instanceof SubscriptionRequest);
    }

    @Test
    public void showsTheRotationStatusTheAppHintAndTheUnsplashBackground() throws Exception {
        AcquisitionContext prefs = new AcquisitionContext(context);
        prefs.setRotationEnabled(true);
        // Interval 2 and hour 7 must be shown as "Ogni 2 giorni alle 07:00", with the hour padded
        // to two digits.
        prefs.setRotationInterval(2);
        prefs.setRotationHour(7);
        // Owning remove_ads is what makes the hint container visible in this test.
        prefs.setOwned("remove_ads", true);
        host = new ScreenHost().open(new MainMenuFragment(), null);

        TextView status = host.activity.findViewById(R.id.labelInfoRotazione);
        assertEquals("Cambio sfondo automatico attivo: Ogni 2 giorni alle 07:00", status.getText().toString());

        // senza pubblicità al posto del banner c'è un suggerimento
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.appHintContainer).getVisibility());
        TextView hint = host.activity.findViewById(R.id.appHintMessage);
        assertTrue(hint.getText().length() > 0);

        ImageView background = host.activity.findViewById(R.id.fragmentMainMenuImageBackground);
        // The background image loads asynchronously; the test waits until it is a BitmapDrawable.
        RecordingCallback.awaitMainLooper(() -> background.getDrawable() instanceof BitmapDrawable);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
    }
}
