/*
 * Stores favourite wallpapers through FavoriteWallpaperDao and maps rows to Wallpaper models with
 * WallpaperDatabaseMapper. Each call goes straight to the DAO with no cache, so counts and random
 * picks reflect the database at call time.
 */
package favorites;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.navigation.WallpaperDatabaseMapper;
import app.storage.FavoriteWallpaperDao;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;

public class FavoriteWallpaperRepository {

    private FavoriteWallpaperDao favoriteWallpaperDao = null;

    public FavoriteWallpaperRepository(Context context) {
        this.favoriteWallpaperDao = new FavoriteWallpaperDao(context);
    }

    public List<Wallpaper> load() {
        // The value 2 is passed to the mapper unchanged, as in loadRandom.
        return WallpaperDatabaseMapper.toWallpapers(favoriteWallpaperDao.getAll(), 2);
    }

    public void removeFavorite(Wallpaper wallpaper) {
        // Deletes by the id from getIdWallpaperPreferito, not by any other id the wallpaper
        // carries.
        favoriteWallpaperDao.delete(wallpaper.getIdWallpaperPreferito());
    }

    /**
     * Returns the DAO insert result unchanged. The overload below skips the mapping for callers
     * that already hold a wrapper.
     */
    public int addFavorite(Wallpaper wallpaper) {
        DatabaseWallpaperWrapper wrapper = WallpaperDatabaseMapper.toWallpaperWrapper(wallpaper);
        return favoriteWallpaperDao.insert(wrapper);
    }

    public int addFavorite(DatabaseWallpaperWrapper wrapper) {
        return favoriteWallpaperDao.insert(wrapper);
    }

    public boolean hasFavorites() {
        return favoriteWallpaperDao.count() > 0;
    }

    // Uno sfondo preferito a caso (null se non ce ne sono)
    public Wallpaper loadRandom() {
        int numeroPreferiti = favoriteWallpaperDao.count();
        if (numeroPreferiti == 0) {
            return null;
        }
        // nextInt(count) gives an index from 0 to count-1, so with 4 favourites each of 0..3 has
        // the same chance.
        DatabaseWallpaperWrapper wrapper = favoriteWallpaperDao.getAt(new Random().nextInt(numeroPreferiti));
        List<Wallpaper> lista = WallpaperDatabaseMapper.toWallpapers(Collections.singletonList(wrapper), 2);
        return lista.isEmpty() ? null : lista.get(0);
    }
}
