/*
 * Supplies the chromecast_wallpapers raw resource and the ChromecastWallpaper array type, so the
 * inherited JSON loader can parse and return these wallpapers.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.chromecast.ChromecastWallpaper;

public class ChromecastWallpaperManager extends AbstractLocalJsonWallpaperManager {
    @Override
    public int getJsonRawSourceResId() {
        // Read and parsed again on every list or random request made through the parent class.
        return R.raw.chromecast_wallpapers;
    }

    @Override
    public Class<? extends Wallpaper[]> getWallpaperArrayClass() {
        return ChromecastWallpaper[].class;
    }

}
