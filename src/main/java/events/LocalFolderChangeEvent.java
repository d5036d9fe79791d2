/*
 * Signals that a local wallpaper folder was added or removed, carrying the folder and the add
 * flag.
 */
package events;

import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;

public class LocalFolderChangeEvent {

    /**
     * Cartella eliminata
     */
    private CartellaSfondiLocali cartellaEliminata;

    /**
     * True = aggiungi dalla lista
     * False = elimina dalla lista
     */
    private boolean add;

    public LocalFolderChangeEvent(CartellaSfondiLocali cartellaEliminata, boolean add) {
        this.cartellaEliminata = cartellaEliminata;
        this.add = add;
    }

    /**
     * Returns cartellaEliminata whatever the value of add, so on an add this field holds the added
     * folder.
     */
    public CartellaSfondiLocali getFolder() {
        return cartellaEliminata;
    }

    public boolean isAdded() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setCartellaEliminata(CartellaSfondiLocali cartellaEliminata) {
        this.cartellaEliminata = cartellaEliminata;
    }

}
