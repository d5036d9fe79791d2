package app.wallpaper;

import app.navigation.DownloadHelper;
import app.navigation.WallpaperUtils;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

/**
 * Scarica un wallpaper.
 */
public class WallpaperDownloader {

    private Context context;

    public WallpaperDownloader(Context context) {
        this.context = context;
    }

    /**
     * Avvia il download del wallpaper.
     *
     * @param wallpaper Wallpaper da scaricare.
     */
    public void download(Wallpaper wallpaper) {
        // The download event is sent before enqueueing, so it is sent even if enqueueing then
        // fails.
        String filePath = WallpaperUtils.buildDownloadFileName(context);
        String downloadUrl = wallpaper.getDownloadUrl(0, 0);

        DownloadHelper.sendUnsplashDownloadEvent(wallpaper, true);

        // Enqueue del download
        DownloadHelper.enqueueDownload(context, filePath, downloadUrl);
    }
}
