/*
 * Holds only the title of a node, read-only from outside.
 */
package ph.norvilor.tangodev.randomwallpaper.models.nasa;

public class NasaWallpaperUberNode {

    private String title;

    public String getTitle() {
        return title;
    }
}
