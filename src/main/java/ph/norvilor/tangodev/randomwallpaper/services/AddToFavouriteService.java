/*
 * Stores one wallpaper as a favourite on the IntentService worker thread. It reads the serialized
 * DatabaseWallpaperWrapper from the KEY_WALLPAPER_WRAPPER extra, passes it to
 * FavoriteWallpaperRepository, then confirms with a notification. That extra is put there by the
 * favourite action of the success notification built in RandomWallpaperDownloadService.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import app.navigation.NotificationHelper;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.util.Date;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;

import favorites.FavoriteWallpaperRepository;

import logging.Logger2;

public class AddToFavouriteService extends IntentService {
    public AddToFavouriteService() {
        super("AddToFavouriteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger2.debug("AddToFavouriteService attivato - " + new Date().toString());

        // Recupero l'oggetto wallpaper dall'intent.
        DatabaseWallpaperWrapper databaseWallpaperWrapper = (DatabaseWallpaperWrapper)intent.getSerializableExtra("KEY_WALLPAPER_WRAPPER");

        // Aggiungilo ai wallpaper preferiti
        FavoriteWallpaperRepository favoriteWallpaperRepository = new FavoriteWallpaperRepository(getApplicationContext());
        favoriteWallpaperRepository.addFavorite(databaseWallpaperWrapper);

        // Notifica il successo
        final NotificationCompat.Builder nb = NotificationHelper.buildNotification(getApplicationContext(), R.string.wallpaperAggiuntoPreferiti, "casualis_default_channel");
        // Id 1 is the same id the rotation result notifications use, so this confirmation replaces
        // the success notification that carried the action.
        NotificationHelper.showNotification(getApplicationContext(), 1, nb);
    }
}
