/*
 * A plain holder for a response made of a meta object and a list of ubernodes, each with a getter
 * and setter. Nothing here reads or checks the values.
 */
package ph.norvilor.tangodev.randomwallpaper.models.nasa;

import java.util.List;

public class NasaWallpaperResponse {

    private NasaWallpaperResponseMeta meta;
    private List<NasaWallpaperResponseUberNode> ubernodes;

    public NasaWallpaperResponseMeta getMeta() {
        return meta;
    }

    public void setMeta(NasaWallpaperResponseMeta meta) {
        this.meta = meta;
    }

    public List<NasaWallpaperResponseUberNode> getUbernodes() {
        return ubernodes;
    }

    public void setUbernodes(List<NasaWallpaperResponseUberNode> ubernodes) {
        this.ubernodes = ubernodes;
    }
}
