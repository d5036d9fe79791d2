package ph.norvilor.tangodev.randomwallpaper.events;

import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;

public class LocalFolderListChangeEvent {

    /**
     * Cartella eliminata
     */
    private CartellaSfondiLocali cartellaEliminata;

    /**
     * True = aggiungi dalla lista
     * False = elimina dalla lista
     */
    private boolean add;

    public LocalFolderListChangeEvent(CartellaSfondiLocali cartellaEliminata, boolean add) {
        this.cartellaEliminata = cartellaEliminata;
        this.add = add;
    }

    public CartellaSfondiLocali getCartellaEliminata() {
        return cartellaEliminata;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setCartellaEliminata(CartellaSfondiLocali cartellaEliminata) {
        this.cartellaEliminata = cartellaEliminata;
    }

}
