package analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

import logging.Logger2;

/**
 * Classe per l'invio degli eventi di analytics
 */

public class AnalyticsInitializer {

    // Oggetto Tracker
    private static Tracker tracker = null;

    /**
     * Inizializza il tracker se non già presente
     *
     * @param context Context corrente
     */
    public static synchronized void init(Context context) {
        // Only the first call creates the tracker and later calls keep it. Being synchronized
        // stops two threads from both creating one.
        if (tracker == null) {
            // The application context is passed so the tracker does not hold on to an activity.
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context.getApplicationContext());
            tracker = ga.newTracker(R.xml.global_tracker);
            Logger2.logInfo("Init GA tracker");
        }
    }

    /**
     * Invia un evento (timing)
     *
     * @param category         Category dell'evento
     * @param variable         Variabile dell'evento
     * @param value            Valore dell'evento
     * @param customDimensions Custom dimensions dell'evento
     */
    public static void sendTimingEvent(String category, String variable, long value, HashMap<Integer, String> customDimensions) {
        // Hits sent before init are dropped and only logged, never queued.
        if (tracker != null) {
            HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();
            timingBuilder.setCategory(category).setValue(value).setVariable(variable);
            if (customDimensions != null) {
                // Each key is the custom dimension index and its value is the dimension value. A
                // null map adds no dimensions.
                for (Map.Entry<Integer, String> entry : customDimensions.entrySet()) {
                    timingBuilder.setCustomDimension(entry.getKey(), entry.getValue());
                }
            }
            tracker.send(timingBuilder.build());
        } else {
            Logger2.error("Tracker non inizializzato");
        }
    }

    /**
     * Invia un evento
     *
     * @param category         Category dell'evento
     * @param action           Azione dell'evento
     * @param label            Label dell'evento
     * @param customDimensions Custom dimensions dell'evento
     */
    public static void sendEvent(String category, String action, String label, HashMap<Integer, String> customDimensions) {
        if (tracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(category).setAction(action);
            // A null label leaves the label unset rather than sending an empty one.
            if (label != null) {
                eventBuilder.setLabel(label);
            }
            if (customDimensions != null) {
                for (Map.Entry<Integer, String> entry : customDimensions.entrySet()) {
                    eventBuilder.setCustomDimension(entry.getKey(), entry.getValue());
                }
            }
            tracker.send(eventBuilder.build());
        } else {
            Logger2.error("Tracker non inizializzato");
        }
    }

    /**
     * Overload per evento senza label
     */
    public static void sendEvent(String category, String action, HashMap<Integer, String> customDimensions) {
        sendEvent(category, action, null, customDimensions);
    }

    /**
     * Imposta la view corrente ed invia l'evento corrispondente
     *
     * @param className Nome della classe della view corrente
     */
    public static void trackScreen(String className, Context context) {
        if (tracker != null) {
            // The screen name stays on the tracker, so later hits also carry it until another
            // screen is set.
            tracker.setScreenName(className);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            Logger2.error("Tracker non inizializzato");
        }
    }

    /**
     * Invia l'evento di impostazione di uno sfondo, con fonte ed effetto
     */
    public static void logSelection(String action, Wallpaper wallpaper) {
        sendEvent(AnalyticsConstants.CATEGORY_IMPOSTAZIONE_WALLPAPER, action, AnalyticsUtils.getCustomDimensionsMap(wallpaper));
    }

    /**
     * Invia un evento di salvataggio wallpaper locali
     */
    public static void trackEvent(String action) {
        sendEvent(AnalyticsConstants.CATEGORY_SALVA_WALLPAPER_LOCALI, action, null);
    }

    public static void logRewardedRequested(Object event) {
        // The event must be non-null. Only its simple class name is sent, as the label.
        sendEvent(AnalyticsConstants.CATEGORY_REWARDED, "Richiesto", event.getClass().getSimpleName(), null);
    }

    public static void logRewardedLoaded(Object event, boolean loaded) {
        // The loaded flag picks the action, so successful and failed loads are counted under the
        // same category.
        sendEvent(AnalyticsConstants.CATEGORY_REWARDED, loaded ? "Caricato" : "Non caricato", event.getClass().getSimpleName(), null);
    }
}
