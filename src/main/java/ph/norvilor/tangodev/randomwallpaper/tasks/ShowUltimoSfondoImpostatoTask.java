/*
 * Loads the recently set wallpapers in the background and, on the UI thread, asks the app to open
 * the detail view for the first entry. doInBackground returns element 0, or null when the list is
 * null or empty or any exception occurs, and in that case onPostExecute does nothing. Otherwise
 * the wallpaper is packed into a Bundle and posted as a show-view event on the shared EventBus.
 */
package ph.norvilor.tangodev.randomwallpaper.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperrecenti.WallpaperRecentiDatabaseService;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.utils.BundleUtils;

public class ShowUltimoSfondoImpostatoTask extends AsyncTask<Void, Void, Wallpaper> {

    private WallpaperRecentiDatabaseService wallpaperRecentiDatabaseService;

    public ShowUltimoSfondoImpostatoTask(Context context) {
        this.wallpaperRecentiDatabaseService = new WallpaperRecentiDatabaseService(context);
    }

    @Override
    protected Wallpaper doInBackground(Void... params) {
        try {
            List<Wallpaper> wallpaperRecentiList = wallpaperRecentiDatabaseService.caricaListaWallpaperRecenti();

            Wallpaper ultimoSfondoImpostato = null;

            if (wallpaperRecentiList != null && wallpaperRecentiList.size() > 0) {
                // The first element of the list is taken as the last wallpaper set.
                ultimoSfondoImpostato = wallpaperRecentiList.get(0);
            }

            return ultimoSfondoImpostato;
        } catch (Exception e) {
            CusLog.e("Errore ShowUltimoSfondoImpostatoTask", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Wallpaper ultimoSfondoImpostato) {
        if (ultimoSfondoImpostato == null) {
            return;
        }

        // The bundle carries the wallpaper as JSON plus its type key, which getWallpaperFromBundle
        // needs on the receiving side to rebuild the right class.
        Bundle bundle = BundleUtils.getBundleFromWallpaper(ultimoSfondoImpostato);

        ChangeViewEvent changeViewEvent = new ChangeViewEvent();
        changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
        changeViewEvent.setViewToShow(ChangeViewEvent.DETTAGLIO_WALLPAPER);
        changeViewEvent.setArguments(bundle);

        EventBus.getInstance().post(changeViewEvent);
    }
}
