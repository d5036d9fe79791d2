/*
 * Saves wallpapers the user picked locally to the local database on a background thread, either as
 * one record per content URI or as a single folder record. The caller sets the inputs through the
 * setters before calling execute. The URI list takes precedence, so the folder is used only when
 * the list is null. For each URI the task may take a persistable read permission, builds a label
 * from the display name and inserts a record, then sends one analytics event carrying the list
 * size. The Boolean result is false if any URI failed or if neither input was set.
 */
package ph.norvilor.tangodev.randomwallpaper.tasks;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.analytics.AnalyticsManager;
import ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperlocali.WallpaperLocaliDatabaseService;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;
import ph.norvilor.tangodev.randomwallpaper.utils.CommonUtils;

public class SalvaWallpaperLocaliTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private WallpaperLocaliDatabaseService wallpaperLocaliDatabaseService;

    private List<Uri> listaUriFileLocali;
    private File cartellaFileLocali;
    /**
     * Honoured only on KitKat and later; it keeps read access to the picked content URIs after the
     * app's process is gone.
     */
    private boolean takePersistableUriPermission;
    private boolean isFromGalleryPickerPro;

    public SalvaWallpaperLocaliTask(Context context) {
        this.context = context;
        this.wallpaperLocaliDatabaseService = new WallpaperLocaliDatabaseService(context);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected Boolean doInBackground(Void... params) {
        boolean salvataggioOk;

        if (this.listaUriFileLocali != null) {
            salvataggioOk = true;

            for (Uri uriWallpaper : this.listaUriFileLocali) {

                // Errors are caught per URI, so one bad entry does not stop the rest; it only
                // turns the overall result false.
                try {
                    if (CommonUtils.isKitkatOrGreater()) {
                        if (takePersistableUriPermission) {
                            context.getContentResolver().takePersistableUriPermission(
                                    uriWallpaper,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            );
                        }
                    }

                    // The label is the display name without a .png, .jpg or .jpeg extension, or a
                    // resource name plus a timestamp when the provider gives no name.
                    String nomeImmagine = CommonUtils.getImageDisplayNameFromUri(uriWallpaper, context);

                    SfondoLocaleWallpaper wallpaperLocale = new SfondoLocaleWallpaper();
                    wallpaperLocale.setLabel(nomeImmagine);
                    wallpaperLocale.setContentUri(uriWallpaper.toString());

                    wallpaperLocaliDatabaseService.inserisciWallpaperLocale(wallpaperLocale);

                } catch (Exception e) {
                    CusLog.e("Errore durante SalvaWallpaperLocaliTask: ", e);
                    salvataggioOk = false;
                }
            }

            String descEvento = "Salva wallpaper da gallery di sistema";
            if (isFromGalleryPickerPro) {
                descEvento = "Salva wallpaper da gallery PRO";
            }
            // The count is the full list size, including entries that failed; for example, 3
            // picked URIs with 1 failure still report 3.
            AnalyticsManager.sendEvent("Salvataggio wallpaper locali", descEvento, Integer.toString(listaUriFileLocali.size()), null);
        } else {
            // With neither a list nor a folder set, nothing is written, no event is sent and the
            // result is false.
            if (getCartellaFileLocali() != null) {
                salvataggioOk = true;

                CartellaSfondiLocali cartellaSfondo = new CartellaSfondiLocali();
                cartellaSfondo.setCartella(getCartellaFileLocali());

                wallpaperLocaliDatabaseService.inserisciCartellaLocale(cartellaSfondo);

                AnalyticsManager.sendEvent("Salvataggio wallpaper locali", "Salva cartella da gallery PRO", null);
            } else {
                salvataggioOk = false;
            }
        }

        return salvataggioOk;
    }

    public List<Uri> getListaUriFileLocali() {
        return listaUriFileLocali;
    }

    public void setListaUriFileLocali(List<Uri> listaUriFileLocali) {
        this.listaUriFileLocali = listaUriFileLocali;
    }

    public File getCartellaFileLocali() {
        return cartellaFileLocali;
    }

    public void setCartellaFileLocali(File cartellaFileLocali) {
        this.cartellaFileLocali = cartellaFileLocali;
    }

    public boolean isTakePersistableUriPermission() {
        return takePersistableUriPermission;
    }

    public void setTakePersistableUriPermission(boolean takePersistableUriPermission) {
        this.takePersistableUriPermission = takePersistableUriPermission;
    }

    public boolean isFromGalleryPickerPro() {
        return isFromGalleryPickerPro;
    }

    public void setFromGalleryPickerPro(boolean fromGalleryPickerPro) {
        isFromGalleryPickerPro = fromGalleryPickerPro;
    }
}
