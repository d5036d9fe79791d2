/*
 * Assorted wallpaper helpers. They build file names from Uris or timestamps, read display metrics
 * and suggest that size to WallpaperManager, and apply the Wi-Fi-only setting. They also compare
 * the new-features build number with the stored seen value, check SDK levels, start the wallpaper
 * service and compare two wallpapers.
 */
package app.navigation;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Calendar;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

import preferences.AcquisitionContext;
import logging.Logger2;

public class WallpaperUtils {
    public static String stripImageExtension(final String filename) {
        // The match is case-insensitive and the cut is at the last dot: "photo.JPG" becomes
        // "photo", while "photo.gif" is returned unchanged.
        if (filename.toLowerCase().endsWith(".png") ||
                filename.toLowerCase().endsWith(".jpg") ||
                filename.toLowerCase().endsWith(".jpeg")) {
            return filename.substring(0, filename.lastIndexOf("."));
        } else {
            return filename;
        }
    }
    public static boolean isContentOrFileUri(String uriString) {
        // This is a plain prefix test on the scheme names "content" and "file", without "://".
        return uriString.startsWith(ContentResolver.SCHEME_CONTENT) || uriString.startsWith(ContentResolver.SCHEME_FILE);
    }

    public static DisplayMetrics getDisplayMetrics(final Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static String buildDownloadFileName(final Context context) {
        final Long timestamp = Calendar.getInstance().getTime().getTime();
        // The name is the resource name, a hyphen, the current epoch milliseconds and ".jpg".
        return context.getResources().getString(R.string.nomeFileDownloadWallpaper) + "-" + timestamp + ".jpg";
    }

    /**
     * Takes DISPLAY_NAME from the first row and strips the image extension. A null cursor or an
     * empty result falls back to a timestamp name, which has no extension.
     */
    public static String getFileNameFromUri(final Uri uri, final Context context) {
        String result = null;

        String[] projection = {
                MediaStore.MediaColumns.DISPLAY_NAME
        };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = WallpaperUtils.stripImageExtension(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }

        if (result == null) {
            final Long timestamp = Calendar.getInstance().getTime().getTime();
            result = context.getResources().getString(R.string.nomeFileDownloadWallpaper) + "-" + timestamp;
        }
        return result;
    }

    // Con l'opzione "solo Wi-Fi" attiva il cambio è consentito solo sotto Wi-Fi
    public static boolean isWallpaperAllowed(Context context, AcquisitionContext configuration) {
        boolean wifiOnly = configuration.isWifiOnly();
        boolean isOnWifi = NetworkUtils.isWifiConnected(context);
        // True when the Wi-Fi-only option is off, or when it is on and Wi-Fi is connected.
        return (!wifiOnly || isOnWifi);
    }

    public static boolean hasUnseenNewFeatures(Context context) {
        AcquisitionContext configuration = new AcquisitionContext(context);
        boolean isNewFeaturesBuild = isNewFeaturesBuild(context);
        int alreadyOpenedWithNewFeaturesBuild = configuration.getNewFeaturesBuildSeen();
        // True only when this build's number equals 84 and the stored seen value is below 84.
        return isNewFeaturesBuild && 84 > alreadyOpenedWithNewFeaturesBuild;
    }

    public static void setDesiredDimensions(final Context context) {
        DisplayMetrics dim = WallpaperUtils.getDisplayMetrics(context);
        final int displayWidth = dim.widthPixels;
        final int displayHeight = dim.heightPixels;
        // Suggests the current display size in pixels as the desired wallpaper size.
        WallpaperManager.getInstance(context).suggestDesiredDimensions(displayWidth, displayHeight);
        Logger2.debug("Impostazione ViewportSizeWallpaperDimension [" + displayWidth + ", " + displayHeight + "]");
    }

    public static boolean isNewFeaturesBuild(Context context) {
        return context.getResources().getInteger(R.integer.newFeaturesBuildNumber) == 84;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @TargetApi(26)
    public static void startWallpaperService(Context context, Intent i) {
        if (WallpaperUtils.isAtLeastOreo())
            context.startForegroundService(i);
        else
            context.startService(i);
    }

    /**
     * Two wallpapers match when the type, the label and the download URL at size 0x0 are all
     * equal. Any exception, such as a null label or URL, yields false.
     */
    public static boolean isSameWallpaper(final Wallpaper w1, final Wallpaper w2, final Context context) {
        try {
            boolean isSameTipo = w1.getTipo() == w2.getTipo();
            boolean isSameLabel = w1.getLabel(context).equals(w2.getLabel(context));
            boolean isSameDownloadUrl = w1.getDownloadUrl(0, 0).equals((w2.getDownloadUrl(0, 0)));
            return isSameTipo && isSameLabel && isSameDownloadUrl;
        } catch (final Exception ex) {
            return false;
        }
    }

    public static float getDefaultSizePx(final Context context) {
        // 48 dp in pixels, widened to float.
        return ResourceUtils.dpToPx(context, 48);
    }
}
