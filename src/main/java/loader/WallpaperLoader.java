/*
 * Loads wallpapers by handing each request to the wallpaper manager of a WallpaperSource. load
 * resolves the source from its type and asks for one page by offset and limit. loadRandomWallpaper
 * picks one of the active sources at random and asks it for a single wallpaper. Results reach the
 * caller only through the LoadCallback passed in.
 */
package loader;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Random;

import callbacks.LoadCallback;
import logging.Logger2;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

public class WallpaperLoader {
	public void load(final Context context, int tipoSource, final int offset, final int limit, final LoadCallback<List<? extends Wallpaper>> callback) {
		final WallpaperSource source = WallpaperSources.getWallpaperSourceByTipo(tipoSource);

		if (source.isRemoteSource()) {
			source.getWallpaperManager()
				  .loadList(context, offset, limit, callback);
		} else {
			// Non-remote sources are called after a 200 ms delay. A Handler built without a Looper
			// binds to the current thread's Looper, so load must run on a thread that has one,
			// such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					source.getWallpaperManager().loadList(context, offset, limit, callback);
				}
			}, 200);
		}
	}

	public void loadRandomWallpaper(Context context, LoadCallback<Wallpaper> wallpaperCallback) {
		List<WallpaperSource> listaWallpaperSourceAttive = WallpaperSources.getListaWallpaperSourceAttive(context);
		int size = listaWallpaperSourceAttive.size();

		// With no active source the callback gets onSuccess with null, not an error, so callers
		// must null-check the wallpaper.
		if (size == 0) {
			wallpaperCallback.onSuccess(null);
		} else {
			// With four active sources, nextInt(4) yields an index from 0 to 3, each with equal
			// odds.
			int randomI = new Random().nextInt(size);
			WallpaperSource wallpaperSource = listaWallpaperSourceAttive.get(randomI);

			Logger2.logInfo("Source selezionata: " + wallpaperSource.getMachineName());
			wallpaperSource.getWallpaperManager().loadRandom(context, wallpaperCallback);
		}
	}
}
