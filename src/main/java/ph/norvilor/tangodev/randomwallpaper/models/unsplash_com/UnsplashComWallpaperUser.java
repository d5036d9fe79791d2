/*
 * Holds only the user's name, read through its getter.
 */
package ph.norvilor.tangodev.randomwallpaper.models.unsplash_com;

public class UnsplashComWallpaperUser {

    private String name;

    public String getName() {
        return name;
    }
}
