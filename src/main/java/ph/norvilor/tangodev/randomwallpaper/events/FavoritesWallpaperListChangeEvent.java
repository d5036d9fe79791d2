package ph.norvilor.tangodev.randomwallpaper.events;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class FavoritesWallpaperListChangeEvent {

    /**
     * Wallpaper da aggiungere o eliminare dalla lista
     */
    private Wallpaper wallpaper;

    /**
     * True = aggiungi dalla lista
     * False = elimina dalla lista
     */
    private boolean add;

    /**
     * Nuovo id wallpaper preferito
     */
    private Integer nuovoIdWallpaperPreferito;


    public FavoritesWallpaperListChangeEvent(Wallpaper wallpaper, boolean add, Integer nuovoIdWallpaperPreferito) {
        this.wallpaper = wallpaper;
        this.add = add;
        this.nuovoIdWallpaperPreferito = nuovoIdWallpaperPreferito;
    }

    public Integer getNuovoIdWallpaperPreferito() {
        return nuovoIdWallpaperPreferito;
    }

    public Wallpaper getWallpaper() {
        return wallpaper;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setNuovoIdWallpaperPreferito(Integer nuovoIdWallpaperPreferito) {
        this.nuovoIdWallpaperPreferito = nuovoIdWallpaperPreferito;
    }

    public void setWallpaper(Wallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }
}
