/*
 * Holds two addresses of a photo, its html page and its download_location.
 */
package ph.norvilor.tangodev.randomwallpaper.models.unsplash_com;

public class UnsplashComWallpaperLinks {

    private String html;

    private String download_location;

    public String getHtml() {
        return html;
    }

    public String getDownload_location() {
        return download_location;
    }
}
