/*
 * Carries a change to the favorites list: the wallpaper affected, whether it was added or removed,
 * and an optional new favorite id. All three come from the constructor and can be replaced through
 * the setters.
 */
package events;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class FavoriteChangedEvent {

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


    public FavoriteChangedEvent(Wallpaper wallpaper, boolean add, Integer nuovoIdWallpaperPreferito) {
        this.wallpaper = wallpaper;
        this.add = add;
        this.nuovoIdWallpaperPreferito = nuovoIdWallpaperPreferito;
    }

    /**
     * Returns the boxed value as given, so it can be null; unboxing it straight into an int would
     * throw a NullPointerException.
     */
    public Integer getFavoriteId() {
        return nuovoIdWallpaperPreferito;
    }

    public Wallpaper getWallpaper() {
        return wallpaper;
    }

    public boolean isAdded() {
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
