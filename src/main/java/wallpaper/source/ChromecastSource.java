/*
 * Remote source backed by the raw resource chromecast_wallpapers; RemoteWallpaperSource
 * deserializes it as a ChromecastWallpaper array.
 */
package wallpaper.source;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.chromecast.ChromecastWallpaper;

public class ChromecastSource extends RemoteWallpaperSource {
    @Override
    public int getResourceId() {
        return R.raw.chromecast_wallpapers;
    }

    @Override
    public Class<? extends Wallpaper[]> getModelClass() {
        return ChromecastWallpaper[].class;
    }
}
