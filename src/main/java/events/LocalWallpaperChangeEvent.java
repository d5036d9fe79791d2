/*
 * Signals that a local wallpaper was added or removed, carrying the wallpaper and the add flag.
 */
package events;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class LocalWallpaperChangeEvent {

    /**
     * Wallpaper eliminato
     */
    private Wallpaper wallpaperEliminato;

    /**
     * True = aggiungi dalla lista
     * False = elimina dalla lista
     */
    private boolean add;

    public LocalWallpaperChangeEvent(Wallpaper wallpaperEliminato, boolean add) {
        this.wallpaperEliminato = wallpaperEliminato;
        this.add = add;
    }

    /**
     * Returns wallpaperEliminato whatever the value of add, so on an add it holds the added
     * wallpaper.
     */
    public Wallpaper getWallpaper() {
        return wallpaperEliminato;
    }

    public boolean isAdded() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setWallpaperEliminato(Wallpaper wallpaperEliminato) {
        this.wallpaperEliminato = wallpaperEliminato;
    }
}
