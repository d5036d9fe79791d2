package analytics;

import java.util.HashMap;
import java.util.Map;

import effects.Effect;
import effects.EffectsRepository;
import logging.Logger2;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

/**
 * Classe di utility per analytics
 */

public class AnalyticsUtils {

    /**
     * Ritorna la mappa delle custom dimensions corrispondente al wallpaper impostato da inviare con l'evento
     *
     * @param wallpaper Wallpaper impostato
     * @return Mappa delle custom dimensions
     */
    public static HashMap<Integer, String> getCustomDimensionsMap(Wallpaper wallpaper) {
        try {
            HashMap<Integer, String> customDimensions = new HashMap<>();
            Effect effect = EffectsRepository.getWallpaperEffectByTipo(wallpaper.getTipoEffect());
            WallpaperSource source = WallpaperSources.getWallpaperSourceByTipo(wallpaper.getTipo());
            if (effect != null) {
                customDimensions.put(AnalyticsConstants.INDEX_CUSTOM_DIMENSION_EFFECT, effect.getMachineName());
            }
            if (source != null) {
                customDimensions.put(AnalyticsConstants.INDEX_CUSTOM_DIMENSION_SOURCE, source.getMachineName());
            }
            return customDimensions;
        } catch (Exception e) {
            Logger2.error("Errore getCustomDimensionsMap", e);
            return null;
        }
    }

    /**
     * Ritorna la mappa in forma di stringa
     */
    public static String getStringFromHashMap(HashMap<Integer, String> map) {
        String string = "[";
        if (map != null) {
            for (Map.Entry entry : map.entrySet()) {
                string = string + "<" + entry.getKey() + "-" + entry.getValue() + ">";
            }
        }
        string = string + "]";
        return string;
    }
}
