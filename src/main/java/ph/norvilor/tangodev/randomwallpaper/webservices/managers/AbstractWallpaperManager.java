/*
 * Common contract for wallpaper sources: each implementation delivers either a page of wallpapers
 * or one random wallpaper asynchronously through a WallpaperCallback, reporting errors as a
 * message.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import android.content.Context;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;

public abstract class AbstractWallpaperManager {

    public abstract void getListaWallpaper(Context context, int offset, int limit, WallpaperCallback<List<? extends Wallpaper>> CB);

    public abstract void getRandomWallpaper(Context context, WallpaperCallback<Wallpaper> CB);

}
