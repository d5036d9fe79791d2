/*
 * Base for sources whose wallpapers are a JSON array in a raw resource; subclasses name the
 * resource id and the array class Gson should produce. loadList parses the whole array and
 * loadRandom picks one element. Both read and parse in an AsyncTask's background step and deliver
 * the result in onPostExecute.
 */
package wallpaper.source;

import android.content.Context;
import android.os.AsyncTask;

import app.navigation.ResourceUtils;

import callbacks.LoadCallback;

import com.google.gson.GsonBuilder;

import logging.Logger2;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public abstract class RemoteWallpaperSource extends AbstractWallpaperSource {
    /**
     * Raw resource that holds this source's JSON array.
     */
    abstract public int getResourceId();

    /**
     * Array class passed to Gson, so the elements are deserialized as the subclass's concrete
     * model type.
     */
    abstract public Class<? extends Wallpaper[]> getModelClass();

    @Override
    public void loadList(final Context context, final int offset, final int limit, final LoadCallback<List<? extends Wallpaper>> callback) {
        new AsyncTask<Void, Void, List<Wallpaper>>() {
            @Override
            protected List<Wallpaper> doInBackground(Void... voids) {
                try {
                    String json = ResourceUtils.readRawResource(context, getResourceId());
                    GsonBuilder builder = new GsonBuilder();
                    // Arrays.asList wraps the parsed array in a fixed-size list, so callers cannot
                    // add or remove entries.
                    return Arrays.asList(builder.create().fromJson(json, getModelClass()));
                } catch (Exception e) {
                    Logger2.error("ERRORE getListaWallpaper", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Wallpaper> wallpapers) {
                // Null means the read or the parse threw; an empty JSON array still reaches
                // onSuccess as an empty list.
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
                    String json = ResourceUtils.readRawResource(context, getResourceId());
                    GsonBuilder builder = new GsonBuilder();
                    Wallpaper[] wallpapers = builder.create().fromJson(json, getModelClass());
                    // With 5 entries, seq runs from 0 to 4; an empty array makes nextInt(0) throw,
                    // and the catch turns that into onError.
                    int seq = new Random().nextInt(wallpapers.length);
                    return wallpapers[seq];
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
