package ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperrecenti;

import android.content.Context;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.database.WallpaperRecentiDbManager;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;
import ph.norvilor.tangodev.randomwallpaper.utils.DatabaseUtils;

public class WallpaperRecentiDatabaseService {
    private final int SFONDI_RECENTI_LIMIT = 30;

    private WallpaperRecentiDbManager wallpaperRecentiDbManager = null;

    public WallpaperRecentiDatabaseService(Context context) {
        this.wallpaperRecentiDbManager = new WallpaperRecentiDbManager(context);
    }

    private void eliminaWallpaperMenoRecente() {
        DatabaseWallpaperWrapper wrapperSfondoMenoRecente = wallpaperRecentiDbManager.getWallpaperMenoRecente();
        wallpaperRecentiDbManager.eliminaWallpaperRecente(wrapperSfondoMenoRecente.getId());
    }

    private boolean isNumeroMaxWallpaperRecentiSuperato() {
        //Recupero il numero di Wallpaper Recenti
        int numeroWallpaperRecenti = wallpaperRecentiDbManager.getNumeroWallpaperRecenti();
        return numeroWallpaperRecenti > SFONDI_RECENTI_LIMIT;
    }


    public List<Wallpaper> caricaListaWallpaperRecenti() {
        return DatabaseUtils.getWallpaperFromWrapper(wallpaperRecentiDbManager.getListaWallpaperRecenti(), 1);
    }

    public void inserisciWallpaperRecente(Wallpaper wallpaper) {
        DatabaseWallpaperWrapper wrapper = DatabaseUtils.getWrapperFromWallpaper(wallpaper);
        wallpaperRecentiDbManager.inserisciNuovoWallpaperRecente(wrapper);

        if (isNumeroMaxWallpaperRecentiSuperato()) {
            eliminaWallpaperMenoRecente();
        }
    }


}
