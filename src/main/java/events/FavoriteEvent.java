package events;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class FavoriteEvent {

    /**
     * Wallpaper da aggiungere o eliminare dalla lista
     */
    private Wallpaper wallpaper;

    /**
     * True = aggiungi dalla lista
     * False = elimina dalla lista
     */
    private boolean add;

    public FavoriteEvent(Wallpaper wallpaper, boolean add) {
        this.wallpaper = wallpaper;
        this.add = add;
    }

    public Wallpaper getWallpaper() {
        return wallpaper;
    }

    public boolean isFavorite() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setWallpaper(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }
}
