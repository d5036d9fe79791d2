/*
 * A Wallpaper with getTipo 5 that carries a full image URL, a thumbnail URL and a title used as
 * its label. Each URL is returned as stored for a 0 by 0 request and resized otherwise.
 */
package ph.norvilor.tangodev.randomwallpaper.models.pexels_animals;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.webservices.WebServicesUtils;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class PexelsAnimalsWallpaper extends Wallpaper {

    private String downloadUrl;

    private String thumbUrl;

    private String title;

    @Override
    public int getTipo() {
        return 5;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public String getDownloadUrl(int width, int height) {
        if (width == 0 && height == 0)
            return this.downloadUrl;
        return WebServicesUtils.getResizedImageUrl(this.downloadUrl.substring("https://".length()), width, height);
    }

    @Override
    public String getLowerQualityDownloadUrl(int width, int height) {
        if (width == 0 && height == 0)
            return this.thumbUrl;
        // The same prefix rule applies to thumbUrl.
        return WebServicesUtils.getResizedImageUrl(this.thumbUrl.substring("https://".length()), width, height);
    }

    @Override
    public String getLabel(Context appContext) {
        return title;
    }
}
