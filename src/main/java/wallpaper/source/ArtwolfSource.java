/*
 * Remote source backed by the raw resource artwolf_wallpapers, which RemoteWallpaperSource parses
 * into an ArtwolfWallpaper array.
 */
package wallpaper.source;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.artwolf.ArtwolfWallpaper;

public class ArtwolfSource extends RemoteWallpaperSource {
    @Override
    public int getResourceId() {
        return R.raw.artwolf_wallpapers;
    }

    @Override
    public Class<? extends Wallpaper[]> getModelClass() {
        return ArtwolfWallpaper[].class;
    }
}
