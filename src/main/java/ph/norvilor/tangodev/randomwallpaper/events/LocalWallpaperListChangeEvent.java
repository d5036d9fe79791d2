package ph.norvilor.tangodev.randomwallpaper.events;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class LocalWallpaperListChangeEvent {

    /**
     * Wallpaper eliminato
     */
    private Wallpaper wallpaperEliminato;

    /**
     * True = aggiungi dalla lista
     * False = elimina dalla lista
     */
    private boolean add;

    public LocalWallpaperListChangeEvent(Wallpaper wallpaperEliminato, boolean add) {
        this.wallpaperEliminato = wallpaperEliminato;
        this.add = add;
    }

    public Wallpaper getWallpaperEliminato() {
        return wallpaperEliminato;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setWallpaperEliminato(Wallpaper wallpaperEliminato) {
        this.wallpaperEliminato = wallpaperEliminato;
    }
}
