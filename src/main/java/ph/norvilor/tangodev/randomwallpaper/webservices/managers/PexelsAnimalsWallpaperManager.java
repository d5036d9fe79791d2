/*
 * Supplies the pexels_animals_wallpapers raw resource and the PexelsAnimalsWallpaper array type,
 * so the inherited JSON loader can parse and return these wallpapers.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.pexels_animals.PexelsAnimalsWallpaper;

public class PexelsAnimalsWallpaperManager extends AbstractLocalJsonWallpaperManager {
    @Override
    public int getJsonRawSourceResId() {
        // Read and parsed again on every list or random request made through the parent class.
        return R.raw.pexels_animals_wallpapers;
    }

    @Override
    public Class<? extends Wallpaper[]> getWallpaperArrayClass() {
        return PexelsAnimalsWallpaper[].class;
    }

}
