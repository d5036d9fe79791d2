/*
 * Starts downloading a wallpaper's full file under a timestamped .jpg name, after sending a
 * download event for it to Unsplash.
 */
package ph.norvilor.tangodev.randomwallpaper.tasks;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.utils.CommonUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.DownloadUtils;

public class WallpaperDownloadTask {

    private Context context;

    public WallpaperDownloadTask(Context context) {
        this.context = context;
    }

    public void downloadWallpaper(Wallpaper wallpaper) {
        // The name is a string resource plus the current time in milliseconds, so repeated
        // downloads get distinct names unless they start in the same millisecond.
        String fileName = CommonUtils.getDownloadWallpaperName(context);
        String fileUrl = wallpaper.getDownloadUrl(0, 0);

        DownloadUtils.sendDownloadEventToUnsplash(wallpaper, true);
        DownloadUtils.startDownload(context, fileName, fileUrl);
    }

}
