/*
 * Serves favourites for random picks: loadRandom reads one wallpaper from
 * FavoriteWallpaperRepository in an AsyncTask's background step and reports it from onPostExecute
 * on the main thread. loadList returns without calling back.
 */
package wallpaper.source;

import android.content.Context;
import android.os.AsyncTask;

import callbacks.LoadCallback;

import favorites.FavoriteWallpaperRepository;

import logging.Logger2;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class FavoriteWallpaperSource extends AbstractWallpaperSource {
    @Override
    public void loadList(Context context, int currentPos, int totalItemCount, LoadCallback<List<? extends Wallpaper>> callback) {
        // not implemented
    }

    @Override
    public void loadRandom(final Context context, final LoadCallback<Wallpaper> callback) {
        new AsyncTask<Void, Void, Wallpaper>() {
            @Override
            protected Wallpaper doInBackground(Void... voids) {
                try {
                    // The repository is built inside doInBackground, so its construction also runs
                    // off the main thread. Any exception, including one from the constructor, is
                    // logged and turned into null.
                    FavoriteWallpaperRepository favorites = new FavoriteWallpaperRepository(context);
                    return favorites.loadRandom();
                } catch (Exception e) {
                    Logger2.error("ERRORE getRandomWallpaper", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Wallpaper wallpaper) {
                // A null result, whether from an exception or from the repository returning null,
                // becomes onError with a fixed message.
                if(wallpaper != null) {
                    callback.onSuccess(wallpaper);
                } else {
                    callback.onError("ERRORE getRandomWallpaper");
                }
            }
        }.execute();
    }
}
