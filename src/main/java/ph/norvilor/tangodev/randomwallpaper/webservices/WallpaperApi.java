package ph.norvilor.tangodev.randomwallpaper.webservices;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

public class WallpaperApi {
	public void getListaWallpaper(final Context context, int tipoSource, final int offset, final int limit, final WallpaperCallback<List<? extends Wallpaper>> callback) {
		final WallpaperSource source = WallpaperSources.getWallpaperSourceByTipo(tipoSource);

		if (source.isRemoteSource()) {
			source.getWallpaperManager()
				  .getListaWallpaper(context, offset, limit, callback);
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					source.getWallpaperManager().getListaWallpaper(context, offset, limit, callback);
				}
			}, 200);
		}
	}

	public void getRandomWallpaper(Context context, WallpaperCallback<Wallpaper> wallpaperCallback) {
		List<WallpaperSource> listaWallpaperSourceAttive = WallpaperSources.getListaWallpaperSourceAttive(context);
		int size = listaWallpaperSourceAttive.size();

		if (size == 0) {
			wallpaperCallback.onSuccess(null);
		} else {
			int randomI = new Random().nextInt(size);
			WallpaperSource wallpaperSource = listaWallpaperSourceAttive.get(randomI);

			CusLog.i("Source selezionata: " + wallpaperSource.getMachineName());
			wallpaperSource.getWallpaperManager().getRandomWallpaper(context, wallpaperCallback);
		}
	}
}
