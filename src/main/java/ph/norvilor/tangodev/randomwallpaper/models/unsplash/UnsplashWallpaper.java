/*
 * A wallpaper from the unsplash.it list; it turns the photo id into download addresses on the same
 * host.
 */
package ph.norvilor.tangodev.randomwallpaper.models.unsplash;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

// Elemento della lista di unsplash.it (/list)
public class UnsplashWallpaper extends Wallpaper {

    private static final String BASE_URL = "https://unsplash.it/";

    private int id;

    private int width;

    private int height;

    private String author;

    private String post_url;

    @Override
    public int getTipo() {
        return 1;
    }

    @Override
    public String getLink() {
        return post_url;
    }

    @Override
    public String getDownloadUrl(int width, int height) {
        if (width == 0 && height == 0)
            return BASE_URL + this.width + "/" + this.height + "?image=" + id;
        return BASE_URL + width + "/" + height + "?image=" + id;
    }

    @Override
    public String getLabel(Context appContext) {
        return author;
    }
}
