/*
 * Supplies the life_of_pix_wallpapers raw resource and the LifeOfPixWallpaper array type, so the
 * inherited JSON loader can parse and return these wallpapers.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.lifeofpix.LifeOfPixWallpaper;

public class LifeOfPixWallpaperManager extends AbstractLocalJsonWallpaperManager {
    @Override
    public int getJsonRawSourceResId() {
        return R.raw.life_of_pix_wallpapers;
    }

    @Override
    public Class<? extends Wallpaper[]> getWallpaperArrayClass() {
        // Gson uses this class to build each entry of the resource's JSON array.
        return LifeOfPixWallpaper[].class;
    }

}
