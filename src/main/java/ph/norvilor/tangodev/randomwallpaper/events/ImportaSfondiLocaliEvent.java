package ph.norvilor.tangodev.randomwallpaper.events;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 *Evento utilizzato per importare una lista di immagini dalla memoria all'interno dell'app
 */
public class ImportaSfondiLocaliEvent {

    private List<Uri> listaUriSfondiLocali;

    private File cartellaSfondiLocali;

    private boolean isFromGalleryPickerPro;

    private boolean takePersistableUriPermission;

    public File getCartellaSfondiLocali() {
        return cartellaSfondiLocali;
    }

    public List<Uri> getListaUriSfondiLocali() {
        return listaUriSfondiLocali;
    }

    public boolean isFromGalleryPickerPro() {
        return isFromGalleryPickerPro;
    }

    public boolean isTakePersistableUriPermission() {
        return takePersistableUriPermission;
    }

    public void setCartellaSfondiLocali(File cartellaSfondiLocali) {
        this.cartellaSfondiLocali = cartellaSfondiLocali;
    }

    public void setFromGalleryPickerPro(boolean isFromGalleryPickerPro) {
        this.isFromGalleryPickerPro = isFromGalleryPickerPro;
    }

    public void setListaUriSfondiLocali(List<Uri> listaUriSfondiLocali) {
        this.listaUriSfondiLocali = listaUriSfondiLocali;
    }

    public void setTakePersistableUriPermission(boolean takePersistableUriPermission) {
        this.takePersistableUriPermission = takePersistableUriPermission;
    }
}
