/*
 * Serves wallpapers from a JSON array bundled as a raw resource. Each call reads the resource
 * named by getJsonRawSourceResId and parses it with Gson into the array type from
 * getWallpaperArrayClass, then hands a result to the callback. Parsing runs in an AsyncTask
 * background step, and the callback is invoked from onPostExecute on the main thread. Any
 * exception while reading or parsing becomes a null result, which is reported through onFailure.
 * Nothing is cached, so every call reads and parses the whole file again.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.utils.ConvertUtils;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;

public abstract class AbstractLocalJsonWallpaperManager extends AbstractWallpaperManager {

    @Override
    public void getListaWallpaper(final Context context, final int offset, final int limit, final WallpaperCallback<List<? extends Wallpaper>> CB) {

        // The anonymous task is started once by execute below, and its result travels from
        // doInBackground to onPostExecute.
        AsyncTask<Void, Void, List<Wallpaper>> asyncTask = new AsyncTask<Void, Void, List<Wallpaper>>() {

            @Override
            protected List<Wallpaper> doInBackground(Void... params) {

                List<Wallpaper> list = null;

                try {
                    String rawJson = ConvertUtils.getStringFromRawResource(context, getJsonRawSourceResId());

                    Gson gson = new GsonBuilder().create();
                    // The concrete array class lets Gson build the subclass's own wallpaper type
                    // while this code handles it as Wallpaper[].
                    Wallpaper[] wallpaperArray = gson.fromJson(rawJson, getWallpaperArrayClass());

                    // Arrays.asList wraps the parsed array as a fixed-size list, so callers cannot
                    // add or remove entries.
                    list = Arrays.asList(wallpaperArray);

                } catch (Exception e) {
                    list = null;
                    CusLog.e("ERRORE getListaWallpaper", e);
                }

                return list;
            }

            @Override
            protected void onPostExecute(List<Wallpaper> wallpaperList) {
                super.onPostExecute(wallpaperList);
                // A null list here means an exception was caught, so the callback gets exactly one
                // of success or failure.
                if (wallpaperList != null) {
                    CB.onSuccess(wallpaperList);
                } else {
                    CB.onFailure("ERRORE getListaWallpaper");
                }
            }
        };

        asyncTask.execute();
    }

    @Override
    public void getRandomWallpaper(final Context context, final WallpaperCallback<Wallpaper> CB) {

        AsyncTask<Void, Void, Wallpaper> asyncTask = new AsyncTask<Void, Void, Wallpaper>() {

            @Override
            protected Wallpaper doInBackground(Void... params) {

                Wallpaper w = null;

                try {
                    String rawJson = ConvertUtils.getStringFromRawResource(context, getJsonRawSourceResId());

                    Gson gson = new GsonBuilder().create();
                    Wallpaper[] wallpaperArray = gson.fromJson(rawJson, getWallpaperArrayClass());

                    int size = wallpaperArray.length;
                    // An empty array makes nextInt(0) throw, and the catch turns that into a
                    // failure callback; for 5 entries the index is 0 to 4.
                    int randomInt = new Random().nextInt(size);
                    w = wallpaperArray[randomInt];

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

    /**
     * Must match the shape of the JSON in getJsonRawSourceResId, or parsing fails and every call
     * reports failure.
     */
    public abstract Class<? extends Wallpaper[]> getWallpaperArrayClass();

    public abstract int getJsonRawSourceResId();

}
