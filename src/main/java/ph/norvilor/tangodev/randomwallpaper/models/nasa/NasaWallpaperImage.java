/*
 * Holds one image entry as two path strings: uri, whose "public:/" prefix NasaWallpaper replaces,
 * and crop4x3ratio, which NasaWallpaper appends to BASE_URL.
 */
package ph.norvilor.tangodev.randomwallpaper.models.nasa;

public class NasaWallpaperImage {
    private String uri;
    private String crop4x3ratio;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCrop4x3ratio() {
        return crop4x3ratio;
    }

    public void setCrop4x3ratio(String crop4x3ratio) {
        this.crop4x3ratio = crop4x3ratio;
    }
}
