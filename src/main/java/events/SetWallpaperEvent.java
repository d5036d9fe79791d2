package events;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

/**
 * Evento utilizzato per far impostare uno sfondo
 */
public class SetWallpaperEvent {

    /**
     * Sfondo da impostare
     */
    private Wallpaper wallpaper;

    public SetWallpaperEvent(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    public Wallpaper getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

}
