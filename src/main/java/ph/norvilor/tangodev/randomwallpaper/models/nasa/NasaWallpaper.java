/*
 * A Wallpaper with getTipo 2 whose URLs come from the first entry of images, prefixed with
 * BASE_URL or BASE_URL_FULL. Its label is the ubernode title, or a dash when there is no ubernode.
 */
package ph.norvilor.tangodev.randomwallpaper.models.nasa;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.webservices.WebServicesUtils;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class NasaWallpaper extends Wallpaper {
    private static final String BASE_URL = "www.nasa.gov";
    private static final String BASE_URL_FULL = "www.nasa.gov/sites/default/files";

    private List<NasaWallpaperImage> images;
    private NasaWallpaperUberNode ubernode;

    @Override
    public int getTipo() {
        return 2;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public String getThumbUrl() {
        // Resizes the first image's 4:3 crop to 500 by 400. A null list resizes an empty path, and
        // an empty list throws IndexOutOfBoundsException.
        return WebServicesUtils.getResizedImageUrl(this.getImages() != null ? BASE_URL + this.getImages().get(0).getCrop4x3ratio() : "", 500, 400);
    }

    @Override
    public String getDownloadUrl(int width, int height) {
        final String downloadUrl = this.getImages() != null ? BASE_URL_FULL + this.getImages().get(0).getUri().substring("public:/".length()) : "";
        if (width == 0 && height == 0)
            return "http://" + downloadUrl;
        return WebServicesUtils.getResizedImageUrl(downloadUrl, width, height);
    }

    @Override
    public String getLabel(Context appContext) {
        if (this.getUbernode() != null)
            return this.getUbernode().getTitle();
        return "-";
    }

    public List<NasaWallpaperImage> getImages() {
        return images;
    }

    public void setImages(List<NasaWallpaperImage> images) {
        this.images = images;
    }

    public NasaWallpaperUberNode getUbernode() {
        return ubernode;
    }

    public void setUbernode(NasaWallpaperUberNode ubernode) {
        this.ubernode = ubernode;
    }
}
