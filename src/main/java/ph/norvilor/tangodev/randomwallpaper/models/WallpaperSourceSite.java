/*
 * Immutable description of a source's website: a logo drawable, a label string resource and the
 * address to open, all set once in the constructor.
 */
package ph.norvilor.tangodev.randomwallpaper.models;

// Sito di una fonte, mostrato nelle info
public class WallpaperSourceSite {

    private final int iconResId;

    private final int labelResId;

    private final String url;

    public WallpaperSourceSite(int iconResId, int labelResId, String url) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
        this.url = url;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public String getUrl() {
        return url;
    }
}
