/*
 * Holds a response's total row count; the snake_case field is exposed through a camel-case getter.
 */
package ph.norvilor.tangodev.randomwallpaper.models.nasa;

public class NasaWallpaperResponseMeta {

    private int total_rows;

    public int getTotalRows() {
        return total_rows;
    }
}
