package app.wallpaper;

import app.navigation.ScreenArguments;
import app.navigation.WallpaperBundles;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import events.DialogEvent;
import events.AppEventBus;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

import history.LastWallpaperLoader;

import logging.Logger;

/**
 * Recupera l'ultimo sfondo impostato e ne mostra il dettaglio.
 */
public class ShowLastWallpaperTask extends AsyncTask<Void, Void, Wallpaper> {

    private LastWallpaperLoader loader;

    public ShowLastWallpaperTask(Context context) {
        loader = new LastWallpaperLoader(context);
    }

    @Override
    protected Wallpaper doInBackground(Void... voids) {
        try {
            List<Wallpaper> wallpaperList = loader.load();
            return (wallpaperList != null && wallpaperList.size() > 0) ? wallpaperList.get(0) : null;
        } catch (Exception e) {
            Logger.error("Errore ShowUltimoSfondoImpostatoTask", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Wallpaper wallpaper) {
        ScreenArguments bundle = WallpaperBundles.toBundle(wallpaper);
        DialogEvent event = new DialogEvent();
        event.setEventType(1);
        event.setTag("DETTAGLIO_WALLPAPER");
        event.setArguments(bundle);
        AppEventBus.getInstance().post(event);
    }
}
