/*
 * Asks a receiver to open an image picker, where the type is PICKER_SISTEMA or PICKER_PRO.
 */
package events;

/**
 * Evento utilizzato per mostrare il selettore di immagini
 */
public class GalleryPickEvent {

    public static final int PICKER_SISTEMA = 1;
    public static final int PICKER_PRO = 2;

    private int tipoPicker = PICKER_SISTEMA;

    /**
     * The default on the field is always overwritten here, and any int is accepted without
     * checking it against the two constants.
     */
    public GalleryPickEvent(int tipoPicker) {
        this.tipoPicker = tipoPicker;
    }

    public int getPickType() {
        return tipoPicker;
    }

    public void setTipoPicker(int tipoPicker) {
        this.tipoPicker = tipoPicker;
    }
}
