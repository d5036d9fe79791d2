/*
 * Keeps the recent-wallpapers table capped. Each insert converts the wallpaper to a database row
 * and stores it, then removes the single oldest row if the count has gone past the limit. load
 * maps every stored row back to a wallpaper.
 */
package recents;

import android.content.Context;

import java.util.List;

import app.navigation.WallpaperDatabaseMapper;
import app.storage.RecentWallpaperDao;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;

public class RecentWallpaperRepository {

    private final int SFONDI_RECENTI_LIMIT = 30;

    private RecentWallpaperDao recentWallpaperDao = null;

    public RecentWallpaperRepository(Context context) {
        this.recentWallpaperDao = new RecentWallpaperDao(context);
    }

    private void eliminaWallpaperMenoRecente() {
        DatabaseWallpaperWrapper wrapperSfondoMenoRecente = recentWallpaperDao.getOldest();
        recentWallpaperDao.delete(wrapperSfondoMenoRecente.getId());
    }

    private boolean isNumeroMaxWallpaperRecentiSuperato() {
        //Recupero il numero di Wallpaper Recenti
        int numeroWallpaperRecenti = recentWallpaperDao.count();
        return numeroWallpaperRecenti > SFONDI_RECENTI_LIMIT;
    }

    public List<Wallpaper> load() {
        return WallpaperDatabaseMapper.toWallpapers(recentWallpaperDao.getAll(), 1);
    }

    /**
     * Example: with 30 rows an insert makes 31, which is over 30, so the oldest goes and 30
     * remain. The check runs after the insert, so the new row is counted.
     */
    public void inserisciWallpaperRecente(Wallpaper wallpaper) {
        DatabaseWallpaperWrapper wrapper = WallpaperDatabaseMapper.toWallpaperWrapper(wallpaper);
        recentWallpaperDao.insert(wrapper);
        if (isNumeroMaxWallpaperRecentiSuperato()) {
            eliminaWallpaperMenoRecente();
        }
    }
}
