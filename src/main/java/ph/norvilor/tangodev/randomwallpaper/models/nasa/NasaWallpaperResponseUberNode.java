/*
 * Holds only the node id of a response entry, read-only.
 */
package ph.norvilor.tangodev.randomwallpaper.models.nasa;

public class NasaWallpaperResponseUberNode {

    private String nid;

    public String getNid() {
        return nid;
    }
}
