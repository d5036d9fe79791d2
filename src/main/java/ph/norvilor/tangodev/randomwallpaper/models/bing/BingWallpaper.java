/*
 * A Wallpaper with getTipo 9 that holds a full-size URL and a thumbnail URL. getDownloadUrl and
 * getLowerQualityDownloadUrl each return their stored URL for a 0 by 0 request and otherwise a
 * resized URL built from it.
 */
package ph.norvilor.tangodev.randomwallpaper.models.bing;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.webservices.WebServicesUtils;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class BingWallpaper extends Wallpaper {

    private String downloadUrl;

    private String label;
    private String thumbUrl;

    @Override
    public int getTipo() {
        return 9;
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
    public String getLowerQualityDownloadUrl(int width, int height) {
        if (width == 0 && height == 0)
            return this.thumbUrl;
        // Applies the same prefix stripping to thumbUrl before resizing.
        return WebServicesUtils.getResizedImageUrl(this.thumbUrl.substring("http://".length()), width, height);
    }

    @Override
    public String getLabel(Context appContext) {
        return label;
    }
}
