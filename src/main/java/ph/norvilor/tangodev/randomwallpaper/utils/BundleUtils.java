/*
 * Converts a Wallpaper to and from a Bundle so it can travel as view arguments. The object is
 * stored as Gson JSON together with its type, its effect type and its optional ids. Reading back
 * uses the stored type to pick the class to deserialize into, then sets the extra fields from
 * their own keys when they are present.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

public class BundleUtils {

    public static Bundle getBundleFromWallpaper(Wallpaper wallpaper) {
        Gson gson = new GsonBuilder().create();

        String wallpaperJson = gson.toJson(wallpaper);
        Bundle bundle = new Bundle();

        bundle.putString(ChangeViewEvent.KEY_WALLPAPER, wallpaperJson);
        bundle.putInt(ChangeViewEvent.KEY_TIPO_WALLPAPER, wallpaper.getTipo());

        // campi aggiuntivi
        bundle.putInt(ChangeViewEvent.KEY_TIPO_EFFECT, wallpaper.getTipoEffect());
        // Null ids are left out of the bundle, so containsKey on the reading side can tell an
        // absent id from a present one, and a null is never turned into 0.
        if (wallpaper.getIdWallpaperPreferito() != null) {
            bundle.putInt(ChangeViewEvent.KEY_ID_WALLPAPER_PREFERITO, wallpaper.getIdWallpaperPreferito());
        }
        if (wallpaper.getIdWallpaperLocale() != null) {
            bundle.putInt(ChangeViewEvent.KEY_ID_WALLPAPER_LOCALE, wallpaper.getIdWallpaperLocale());
        }
        return bundle;
    }

    public static Wallpaper getWallpaperFromBundle(Bundle bundle) {
        // A missing type key reads as 0 from getInt, so the bundle is expected to come from
        // getBundleFromWallpaper.
        int tipoWallpaper = bundle.getInt(ChangeViewEvent.KEY_TIPO_WALLPAPER);

        String wallpaperJson = bundle.getString(ChangeViewEvent.KEY_WALLPAPER);
        Gson gson = new GsonBuilder().create();

        // The class registered for the stored type is used, so the JSON is rebuilt as that
        // source's wallpaper class.
        Wallpaper wallpaper = gson.fromJson(wallpaperJson,
                WallpaperSources.getWallpaperSourceByTipo(tipoWallpaper).getWallpaperClass());

        // campi aggiuntivi
        if (bundle.containsKey(ChangeViewEvent.KEY_TIPO_EFFECT)) {
            wallpaper.setTipoEffect(bundle.getInt(ChangeViewEvent.KEY_TIPO_EFFECT));
        }
        if (bundle.containsKey(ChangeViewEvent.KEY_ID_WALLPAPER_PREFERITO)) {
            wallpaper.setIdWallpaperPreferito(bundle.getInt(ChangeViewEvent.KEY_ID_WALLPAPER_PREFERITO));
        }
        if (bundle.containsKey(ChangeViewEvent.KEY_ID_WALLPAPER_LOCALE)) {
            wallpaper.setIdWallpaperLocale(bundle.getInt(ChangeViewEvent.KEY_ID_WALLPAPER_LOCALE));
        }
        return wallpaper;
    }
}
