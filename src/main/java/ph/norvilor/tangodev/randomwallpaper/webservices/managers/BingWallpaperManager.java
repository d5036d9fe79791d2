/*
 * Supplies the bing_wallpapers raw resource and the BingWallpaper array type, so the inherited
 * JSON loader can parse and return these wallpapers.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.bing.BingWallpaper;

public class BingWallpaperManager extends AbstractLocalJsonWallpaperManager {
    @Override
    public int getJsonRawSourceResId() {
        return R.raw.bing_wallpapers;
    }

    @Override
    public Class<? extends Wallpaper[]> getWallpaperArrayClass() {
        // Gson uses this class to build each entry of the resource's JSON array.
        return BingWallpaper[].class;
    }

}
