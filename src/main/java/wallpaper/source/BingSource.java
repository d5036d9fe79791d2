/*
 * Remote source backed by the raw resource bing_wallpapers, which RemoteWallpaperSource parses
 * into a BingWallpaper array.
 */
package wallpaper.source;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.bing.BingWallpaper;

public class BingSource extends RemoteWallpaperSource {
    @Override
    public int getResourceId() {
        return R.raw.bing_wallpapers;
    }

    @Override
    public Class<? extends Wallpaper[]> getModelClass() {
        return BingWallpaper[].class;
    }
}
