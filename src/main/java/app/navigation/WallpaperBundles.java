/*
 * Moves a Wallpaper between screens as ScreenArguments. The whole object is stored as Gson JSON,
 * and the type, effect and optional ids are also stored as separate ints. fromBundle uses the
 * stored type to choose the concrete class for the JSON, then lets the separate keys override the
 * parsed fields.
 */
package app.navigation;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

public class WallpaperBundles {


    public static ScreenArguments toBundle(final Wallpaper wallpaper) {
        Gson gson = new GsonBuilder().create();
        final String wallpaperString = gson.toJson(wallpaper);
        ScreenArguments pickWallpaperArgs = new ScreenArguments();
        pickWallpaperArgs.putString("KEY_WALLPAPER", wallpaperString);
        pickWallpaperArgs.putInt("KEY_TIPO_WALLPAPER", wallpaper.getTipo());
        pickWallpaperArgs.putInt("KEY_TIPO_EFFECT", wallpaper.getTipoEffect());
        // The nullable ids are written only when set, so on read they keep whatever the JSON
        // produced.
        if (wallpaper.getIdWallpaperPreferito() != null) {
            pickWallpaperArgs.putInt("KEY_ID_WALLPAPER_PREFERITO", wallpaper.getIdWallpaperPreferito());
        }

        if (wallpaper.getIdWallpaperLocale() != null) {
            pickWallpaperArgs.putInt("KEY_ID_WALLPAPER_LOCALE", wallpaper.getIdWallpaperLocale());
        }

        return pickWallpaperArgs;
    }

    public static Wallpaper fromBundle(final Bundle bundle) {
        // Bundle.getInt returns 0 when the key is missing. The type must map to a source in
        // WallpaperSources, because Gson needs the concrete class to restore the subclass fields.
        final int tipoWallpaper = bundle.getInt("KEY_TIPO_WALLPAPER");
        final String wallpaperString = bundle.getString("KEY_WALLPAPER");
        Gson gson = new GsonBuilder().create();
        Wallpaper wallpaper = gson.fromJson(wallpaperString, WallpaperSources.getWallpaperSourceByTipo(tipoWallpaper).getWallpaperClass());

        // Values under separate keys replace the same fields parsed from the JSON.
        if (bundle.containsKey("KEY_TIPO_EFFECT")) {
            wallpaper.setTipoEffect(bundle.getInt("KEY_TIPO_EFFECT"));
        }

        if (bundle.containsKey("KEY_ID_WALLPAPER_PREFERITO")) {
            wallpaper.setIdWallpaperPreferito(bundle.getInt("KEY_ID_WALLPAPER_PREFERITO"));
        }

        if (bundle.containsKey("KEY_ID_WALLPAPER_LOCALE")) {
            wallpaper.setIdWallpaperLocale(bundle.getInt("KEY_ID_WALLPAPER_LOCALE"));
        }
        return wallpaper;
    }
}
