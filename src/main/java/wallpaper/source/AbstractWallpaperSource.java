/*
 * Contract for wallpaper sources: loadList yields a list of wallpapers and loadRandom a single
 * one, each reported through a LoadCallback.
 */
package wallpaper.source;

import android.content.Context;

import callbacks.LoadCallback;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

abstract public class AbstractWallpaperSource {
    abstract public void loadList(Context context, int currentPos, int totalItemCount, LoadCallback<List<? extends Wallpaper>> callback);

    abstract public void loadRandom(Context context, LoadCallback<Wallpaper> callback);
}
