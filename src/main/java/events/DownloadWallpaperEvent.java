package events;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

/**
 *Evento utilizzato per far scaricare l'immagine di uno sfondo
 */
public class DownloadWallpaperEvent {

    /**
     * Sfondo da scaricare
     */
    private Wallpaper wallpaper;

    public DownloadWallpaperEvent(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    public Wallpaper getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

}
