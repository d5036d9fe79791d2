package ph.norvilor.tangodev.randomwallpaper.events;

/**
 * Evento utilizzato per mostrare il selettore di immagini
 */
public class ShowGalleryPickEvent {

    public static final int PICKER_SISTEMA = 1;
    public static final int PICKER_PRO = 2;

    private int tipoPicker = PICKER_SISTEMA;

    public ShowGalleryPickEvent(int tipoPicker) {
        this.tipoPicker = tipoPicker;
    }

    public int getTipoPicker() {
        return tipoPicker;
    }

    public void setTipoPicker(int tipoPicker) {
        this.tipoPicker = tipoPicker;
    }
}
