/*
 * Supplies the fixed set of three source websites, each with its logo, label and address.
 */
package ph.norvilor.tangodev.randomwallpaper.models;

import java.util.Arrays;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;

public class WallpaperSourceSites {

    /**
     * A new fixed-size list each call; adding or removing throws, so copy it before resizing.
     */
    public static List<WallpaperSourceSite> getListaWallpaperSourceSites() {
        return Arrays.asList(
                new WallpaperSourceSite(R.drawable.logo_unsplash, R.string.wallpaperSourceUnsplash, "https://unsplash.com"),
                new WallpaperSourceSite(R.drawable.logo_bing, R.string.wallpaperSourceBing, "https://www.bing.com"),
                new WallpaperSourceSite(R.drawable.logo_chromecast, R.string.wallpaperSourceChromecast, "https://www.google.com/chromecast/backdrop"));
    }
}
