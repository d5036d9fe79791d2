/*
 * Immutable pairing of a group key with the string resource for its name; both are fixed in the
 * constructor and only read afterwards.
 */
package ph.norvilor.tangodev.randomwallpaper.models;

// Gruppo di fonti (l'id è quello di WallpaperSource.getGruppo())
public class WallpaperSourceGroup {

    private final String id;

    private final int labelResId;

    public WallpaperSourceGroup(String id, int labelResId) {
        this.id = id;
        this.labelResId = labelResId;
    }

    public String getId() {
        return id;
    }

    public int getLabelResId() {
        return labelResId;
    }
}
