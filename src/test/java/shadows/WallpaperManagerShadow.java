/*
 * Stand-in di org.robolectric.shadows.ShadowWallpaperManager per i test.
 * Quello di Robolectric 4.18.1 nomina android.app.wallpaper.WallpaperDescription (API 36), che il
 * framework SDK 35 (android-all 15) non ha: WallpaperManager non si inizializza (ClassNotFoundException).
 * Questo shadow ricorda solo lo sfondo impostato e le dimensioni suggerite; si usa con
 * {@code @Config(shadows = WallpaperManagerShadow.class)}.
 */
package shadows;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InputStream;

@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    private static Bitmap systemWallpaper;
    private static Bitmap lockWallpaper;
    private static int desiredWidth = 1080;
    private static int desiredHeight = 1920;

    @Resetter
    public static void reset() {
        systemWallpaper = null;
        lockWallpaper = null;
        desiredWidth = 1080;
        desiredHeight = 1920;
    }

    /** Ultimo sfondo impostato con il flag indicato (FLAG_SYSTEM o FLAG_LOCK), o null */
    public static Bitmap getWallpaper(int which) {
        return which == WallpaperManager.FLAG_LOCK ? lockWallpaper : systemWallpaper;
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
            systemWallpaper = bitmap;
        }
        if ((which & WallpaperManager.FLAG_LOCK) != 0) {
            lockWallpaper = bitmap;
        }
        return 1;
    }

    @Implementation
    protected int setStream(InputStream bitmapData, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        return setBitmap(BitmapFactory.decodeStream(bitmapData), visibleCropHint, allowBackup, which);
    }

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
        desiredWidth = minimumWidth;
        desiredHeight = minimumHeight;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return desiredWidth;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return desiredHeight;
    }
}
