/*
 * Wraps a single Wallpaper as an event payload, set at construction and readable or replaceable
 * afterwards through its getter and setter.
 */
package events;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class RecentWallpaperListChangeEvent {

    private Wallpaper wallpaper;

    public RecentWallpaperListChangeEvent(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    public Wallpaper getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

}
