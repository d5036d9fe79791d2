/*
 * Reads the recent-wallpaper list on a background thread and takes its first entry. Back on the
 * main thread, it posts a dialog event carrying that wallpaper's bundle.
 */
package app.wallpaper;

import app.navigation.ScreenArguments;
import app.navigation.WallpaperBundles;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import events.DialogEvent;
import events.EventBus;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

import recents.RecentWallpaperRepository;

import logging.Logger2;

/**
 * Recupera l'ultimo sfondo impostato e ne mostra il dettaglio.
 */
public class ShowLastWallpaperTask extends AsyncTask<Void, Void, Wallpaper> {

    private RecentWallpaperRepository loader;

    public ShowLastWallpaperTask(Context context) {
        loader = new RecentWallpaperRepository(context);
    }

    @Override
    protected Wallpaper doInBackground(Void... voids) {
        try {
            List<Wallpaper> wallpaperList = loader.load();
            // A null list, an empty list or an exception while loading all yield null.
            return (wallpaperList != null && wallpaperList.size() > 0) ? wallpaperList.get(0) : null;
        } catch (Exception e) {
            Logger2.error("Errore ShowUltimoSfondoImpostatoTask", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Wallpaper wallpaper) {
        // Also runs when nothing was found, so the event is posted with a bundle built from null.
        ScreenArguments bundle = WallpaperBundles.toBundle(wallpaper);
        DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType("DETTAGLIO_WALLPAPER");
        event.setArguments(bundle);
        EventBus.getInstance().post(event);
    }
}
