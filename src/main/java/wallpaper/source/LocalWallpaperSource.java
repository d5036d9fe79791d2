/*
 * Reads wallpapers from a local folder through LocalFolderLoader. Both loadList and loadRandom run
 * the loader in an AsyncTask's doInBackground and deliver the result to the callback in
 * onPostExecute, on the main thread. Exceptions are logged and collapse to a null result, which
 * becomes onError with a fixed message.
 */
package wallpaper.source;

import android.content.Context;
import android.os.AsyncTask;

import callbacks.LoadCallback;

import local.LocalFolderLoader;

import logging.Logger2;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class LocalWallpaperSource extends AbstractWallpaperSource {
    @Override
    public void loadList(final Context context, final int currentPos, final int totalItemCount, final LoadCallback<List<? extends Wallpaper>> callback) {
        new AsyncTask<Void, Void, List<Wallpaper>>() {
            @Override
            protected List<Wallpaper> doInBackground(Void... voids) {
                try {
                    LocalFolderLoader loader = new LocalFolderLoader(context);
                    // currentPos and totalItemCount are passed through unchanged;
                    // LocalFolderLoader decides how they map to a slice of the folder.
                    return loader.loadList(currentPos, totalItemCount);
                } catch (Exception e) {
                    Logger2.error("ERRORE getListaWallpaper", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Wallpaper> wallpapers) {
                // An empty list is still non-null, so it goes to onSuccess; only an exception or a
                // null from the loader reaches onError.
                if(wallpapers != null) {
                    callback.onSuccess(wallpapers);
                } else {
                    callback.onError("ERRORE getListaWallpaper");
                }
            }
        }.execute();
    }

    @Override
    public void loadRandom(final Context context, final LoadCallback<Wallpaper> callback) {
        new AsyncTask<Void, Void, Wallpaper>() {
            @Override
            protected Wallpaper doInBackground(Void... voids) {
                try {
                    // A new loader is built on every call, and nothing is cached between loadList
                    // and loadRandom.
                    LocalFolderLoader loader = new LocalFolderLoader(context);
                    return loader.loadRandom();
                } catch (Exception e) {
                    Logger2.error("ERRORE getRandomWallpaper", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Wallpaper wallpaper) {
                if(wallpaper != null) {
                    callback.onSuccess(wallpaper);
                } else {
                    callback.onError("ERRORE getRandomWallpaper");
                }
            }
        }.execute();
    }
}
