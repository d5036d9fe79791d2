/*
 * A Wallpaper with getTipo 8 built from nested urls, user and links objects. The label is the
 * user's name, the link and download location come from links, and image URLs are the raw or full
 * URL with size parameters appended.
 */
package ph.norvilor.tangodev.randomwallpaper.models.unsplash_com;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class UnsplashComWallpaper extends Wallpaper {

    private String id;
    private UnsplashComWallpaperUrls urls;
    private UnsplashComWallpaperUser user;
    private UnsplashComWallpaperLinks links;

    @Override
    public int getTipo() {
        return 8;
    }

    @Override
    public String getLink() {
        return links.getHtml();
    }

    @Override
    public String getDownloadUrl(int width, int height) {
        if (width == 0 && height == 0)
            return this.urls.getRaw();
        // Uses & when raw already has a query, so a raw URL ending in ?ixid=1 at 1080 by 1920
        // becomes ?ixid=1&fit=crop&h=1920&w=1080.
        boolean hasQuery = this.urls.getRaw().contains("?");
        return this.urls.getRaw() + ( hasQuery ? "&" : "?") + "fit=crop&h=" + height + "&w=" + width;
    }

    public String getDownloadLocation() {
        return links.getDownload_location();
    }

    @Override
    public String getLowerQualityDownloadUrl(int width, int height) {
        // With no full URL, this falls back to the raw URL at the same size.
        if (this.urls.getFull() == null)
            return getDownloadUrl(width, height);
        if (width == 0 && height == 0)
            return this.urls.getFull();
        boolean hasQuery = this.urls.getFull().contains("?");
        return this.urls.getFull() + ( hasQuery ? "&" : "?") + "fit=crop&h=" + height + "&w=" + width;
    }

    @Override
    public String getLabel(Context appContext) {
        return user.getName();
    }
}
