package ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperpreferiti;

import android.content.Context;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.database.WallpaperPreferitiDbManager;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;
import ph.norvilor.tangodev.randomwallpaper.utils.DatabaseUtils;

public class WallpaperPreferitiDatabaseService {
    private WallpaperPreferitiDbManager wallpaperPreferitiDbManager = null;

    public WallpaperPreferitiDatabaseService(Context context) {
        this.wallpaperPreferitiDbManager = new WallpaperPreferitiDbManager(context);
    }

    public List<Wallpaper> caricaListaWallpaperPreferiti() {
        return DatabaseUtils.getWallpaperFromWrapper(wallpaperPreferitiDbManager.getListaWallpaperPreferiti(), 2);
    }

    public void eliminaWallpaperPreferito(Wallpaper wallpaper) {
        wallpaperPreferitiDbManager.eliminaWallpaperPreferito(wallpaper.getIdWallpaperPreferito());
    }

    public int inserisciWallpaperPreferito(Wallpaper wallpaper) {
        DatabaseWallpaperWrapper wrapper = DatabaseUtils.getWrapperFromWallpaper(wallpaper);
        return wallpaperPreferitiDbManager.inserisciNuovoWallpaperPreferito(wrapper);
    }

    public int inserisciWallpaperPreferitoWrapper(DatabaseWallpaperWrapper wrapper) {
        return wallpaperPreferitiDbManager.inserisciNuovoWallpaperPreferito(wrapper);
    }

}
