/*
 * Saves items picked from the gallery into local wallpaper storage on a background thread. If URIs
 * are set, each URI becomes a SfondoLocaleWallpaper labelled with its file name, optionally after
 * taking a persistable read grant. Otherwise, if a folder is set, it is stored as a
 * CartellaSfondiLocali. The setters must be called before execute. The result is true only when
 * every URI is saved or the folder is added.
 */
package app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import app.navigation.WallpaperUtils;

import analytics.AnalyticsInitializer;

import java.io.File;
import java.util.List;

import local.LocalFolderLoader;

import logging.Logger2;

import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;

public class SaveLocalWallpapersTask extends AsyncTask<Void, Void, Boolean> {

    private List<Uri>      uris;
    /**
     * When true, each URI's read permission is taken persistently so the content stays readable
     * after the picker grant ends.
     */
    private boolean        persistable;
    private File           folder;
    private Context        context;
    /**
     * Only chooses which analytics event name the URI path sends.
     */
    private boolean        proMode;
    private LocalFolderLoader storage;

    public SaveLocalWallpapersTask(Context context) {
        this.context = context;
        storage = new LocalFolderLoader(context);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean ret = false;

        // URIs take precedence, and the folder is looked at only when uris is null. An empty list
        // returns true with nothing saved and still sends the event.
        if (uris != null) {
            ret = true;
            // A failing URI sets the result to false, but the loop keeps going; with three URIs
            // and the middle one failing, two are saved and false is returned.
            for (Uri uri : uris) {
                try {
                    if (persistable)
                        context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    String label = WallpaperUtils.getFileNameFromUri(uri, context);

                    SfondoLocaleWallpaper w = new SfondoLocaleWallpaper();
                    w.setLabel(label);
                    w.setContentUri(uri.toString());

                    storage.addWallpaper(w);
                } catch (Exception e) {
                    Logger2.error("Errore durante SalvaWallpaperLocaliTask: ", e);
                    ret = false;
                }
            }

            // Analytics
            AnalyticsInitializer.trackEvent(proMode ? "salva_wallpaper_da_gallery_PRO" : "salva_wallpaper_da_gallery_di_sistema");
        } else if (getFolder() != null) {
            // If both uris and folder are null, nothing is stored and the result stays false.
            CartellaSfondiLocali c = new CartellaSfondiLocali();
            c.setCartella(getFolder());

            storage.addFolder(c);

            // Analytics
            AnalyticsInitializer.trackEvent("salva_cartella_da_gallery_PRO");
            ret = true;
        }

        return ret;
    }

    public File getFolder() {
        return folder;
    }

    public List<Uri> getUris() {
        return uris;
    }

    public void setFolder(File folder) {
        this.folder = folder;
    }

    public void setProMode(boolean proMode) {
        this.proMode = proMode;
    }

    public void setUris(List<Uri> uris) {
        this.uris = uris;
    }

    public void setPersistable(boolean persistable) {
        this.persistable = persistable;
    }
}
