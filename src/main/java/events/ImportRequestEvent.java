/*
 * Carries the inputs of an image import: the URIs to bring in, the destination folder, whether
 * they came from the pro gallery picker and whether a persistable URI permission should be taken.
 * There is only the default constructor, so each field stays null or false until its setter is
 * called.
 */
package events;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 *Evento utilizzato per importare una lista di immagini dalla memoria all'interno dell'app
 */
public class ImportRequestEvent {

    private List<Uri> listaUriSfondiLocali;

    private File cartellaSfondiLocali;

    private boolean isFromGalleryPickerPro;

    private boolean takePersistableUriPermission;

    public File getFolder() {
        return cartellaSfondiLocali;
    }

    /**
     * Returns the stored list reference itself, so changes made by a receiver show up in the
     * sender's list as well.
     */
    public List<Uri> getUris() {
        return listaUriSfondiLocali;
    }

    public boolean isProMode() {
        return isFromGalleryPickerPro;
    }

    public boolean isPersistable() {
        return takePersistableUriPermission;
    }

    public void setFolder(File cartellaSfondiLocali) {
        this.cartellaSfondiLocali = cartellaSfondiLocali;
    }

    public void setProMode(boolean isFromGalleryPickerPro) {
        this.isFromGalleryPickerPro = isFromGalleryPickerPro;
    }

    public void setUris(List<Uri> listaUriSfondiLocali) {
        this.listaUriSfondiLocali = listaUriSfondiLocali;
    }

    public void setPersistable(boolean takePersistableUriPermission) {
        this.takePersistableUriPermission = takePersistableUriPermission;
    }
}
