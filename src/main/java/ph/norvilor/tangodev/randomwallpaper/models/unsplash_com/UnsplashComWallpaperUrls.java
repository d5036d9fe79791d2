/*
 * Holds two image addresses of a photo, raw and full, read-only.
 */
package ph.norvilor.tangodev.randomwallpaper.models.unsplash_com;

public class UnsplashComWallpaperUrls {

    private String raw;

    private String full;

    public String getRaw() {
        return raw;
    }

    public String getFull() {
        return full;
    }
}
