/*
 * Serves locally stored wallpapers by running WallpaperLocaliDatabaseService calls in AsyncTask
 * background steps and reporting on the main thread from onPostExecute. A list request passes
 * offset and limit straight to the service, and a random request asks it for a random wallpaper
 * from a file or folder. Each call builds a new service instance from the given context. An
 * exception or a null result from the service ends in onFailure with a fixed message, so the
 * callback fires once per call.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperlocali.WallpaperLocaliDatabaseService;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;

public class SfondiLocaliWallpaperManager extends AbstractWallpaperManager {

    @Override
    public void getListaWallpaper(final Context context, final int offset, final int limit, final WallpaperCallback<List<? extends Wallpaper>> CB) {
        AsyncTask<Void, Void, List<Wallpaper>> asyncTask = new AsyncTask<Void, Void, List<Wallpaper>>() {

            @Override
            protected List<Wallpaper> doInBackground(Void... params) {
                List<Wallpaper> list = null;

                try {
                    // Created inside doInBackground so the service's work stays off the main
                    // thread.
                    WallpaperLocaliDatabaseService wallpaperLocaliService = new WallpaperLocaliDatabaseService(context);
                    list = wallpaperLocaliService.caricaListaWallpaperLocali(offset, limit);

                } catch (Exception e) {
                    list = null;
                    CusLog.e("ERRORE getListaWallpaper", e);
                }

                return list;
            }

            @Override
            protected void onPostExecute(List<Wallpaper> wallpaperList) {
                super.onPostExecute(wallpaperList);
                // A null list covers both a caught exception and a service that returned null.
                if (wallpaperList != null) {
                    CB.onSuccess(wallpaperList);
                } else {
                    CB.onFailure("ERRORE getListaWallpaper");
                }
            }
        };

        // Each call starts its own task, and concurrent calls are not coordinated with one
        // another.
        asyncTask.execute();
    }

    @Override
    public void getRandomWallpaper(final Context context, final WallpaperCallback<Wallpaper> CB) {
        AsyncTask<Void, Void, Wallpaper> asyncTask = new AsyncTask<Void, Void, Wallpaper>() {

            @Override
            protected Wallpaper doInBackground(Void... params) {
                Wallpaper w = null;

                try {

                    WallpaperLocaliDatabaseService wallpaperLocaliService = new WallpaperLocaliDatabaseService(context);
                    // A null result here, like an exception, becomes the failure callback below.
                    w = wallpaperLocaliService.getRandomWallpaperLocaleFromFileOrFolder();

                } catch (Exception e) {
                    w = null;
                    CusLog.e("ERRORE getRandomWallpaper", e);
                }

                return w;
            }

            @Override
            protected void onPostExecute(Wallpaper wallpaper) {
                super.onPostExecute(wallpaper);
                if (wallpaper != null) {
                    CB.onSuccess(wallpaper);
                } else {
                    CB.onFailure("ERRORE getRandomWallpaper");
                }
            }
        };

        asyncTask.execute();

    }

}
