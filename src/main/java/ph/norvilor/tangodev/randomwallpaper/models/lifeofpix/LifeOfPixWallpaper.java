/*
 * A Wallpaper with getTipo 4 that returns downloadUrl unchanged for a 0 by 0 request and resized
 * otherwise. Its label is built from title and author.
 */
package ph.norvilor.tangodev.randomwallpaper.models.lifeofpix;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.webservices.WebServicesUtils;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class LifeOfPixWallpaper extends Wallpaper {

    private String downloadUrl;

    private String thumbUrl;

    private String title;

    private String author;

    @Override
    public int getTipo() {
        return 4;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public String getDownloadUrl(int width, int height) {
        if (width == 0 && height == 0)
            return this.downloadUrl;
        return WebServicesUtils.getResizedImageUrl(this.downloadUrl.substring("http://".length()), width, height);
    }

    @Override
    public String getLabel(Context appContext) {
        // Joins title, a spaced dash and author, so a null part appears as the text null.
        return title+" - "+author;
    }
}
