/*
 * Remote source backed by the raw resource life_of_pix_wallpapers; RemoteWallpaperSource
 * deserializes it as a LifeOfPixWallpaper array.
 */
package wallpaper.source;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.lifeofpix.LifeOfPixWallpaper;

public class LifeOfPixSource extends RemoteWallpaperSource {
    @Override
    public int getResourceId() {
        return R.raw.life_of_pix_wallpapers;
    }

    @Override
    public Class<? extends Wallpaper[]> getModelClass() {
        return LifeOfPixWallpaper[].class;
    }
}
