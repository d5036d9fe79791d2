/*
 * A Wallpaper with getTipo 3 whose label is its author. Its url is returned as is for a 0 by 0
 * request and resized otherwise.
 */
package ph.norvilor.tangodev.randomwallpaper.models.chromecast;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.webservices.WebServicesUtils;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class ChromecastWallpaper extends Wallpaper {

    private String url;

    private String author;

    @Override
    public int getTipo() {
        return 3;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public String getDownloadUrl(int width, int height) {
        if (width == 0 && height == 0)
            return this.url;
        return WebServicesUtils.getResizedImageUrl(this.url.substring("https://".length()), width, height);
    }

    @Override
    public String getLabel(Context appContext) {
        return author;
    }
}
