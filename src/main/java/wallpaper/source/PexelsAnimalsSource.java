/*
 * Remote source backed by the raw resource pexels_animals_wallpapers; RemoteWallpaperSource
 * deserializes it as a PexelsAnimalsWallpaper array.
 */
package wallpaper.source;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.pexels_animals.PexelsAnimalsWallpaper;

public class PexelsAnimalsSource extends RemoteWallpaperSource {
    @Override
    public int getResourceId() {
        return R.raw.pexels_animals_wallpapers;
    }

    @Override
    public Class<? extends Wallpaper[]> getModelClass() {
        return PexelsAnimalsWallpaper[].class;
    }
}
