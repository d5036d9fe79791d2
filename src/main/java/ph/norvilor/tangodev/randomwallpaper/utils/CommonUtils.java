/*
 * Static helpers used across the app: image display-name handling, display metrics and wallpaper
 * sizing, Android version checks, intent extras, a Wi-Fi check for rotation and a loose wallpaper
 * equality test. The methods share no state. Those that read resources, system services or
 * preferences take a Context or manager from the caller. getImageDisplayNameFromUri and
 * getDownloadWallpaperName both build names from a string resource plus the current time in
 * milliseconds.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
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
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;

public class CommonUtils {

    public static final String SUPPORT_EMAIL_ADDRESS = "support@wallpaperapp.example";
    public static final String FACEBOOK_URL = "https://www.facebook.com/wallpaperapp.example";
    public static final String FACEBOOK_ID = "YOUR_FACEBOOK_ID";
    public static final String PRIVACY_POLICY_URL = "http://www.wallpaperapp.example/privacy-policy.html";

    /**
     * Strips only a trailing .png, .jpg or .jpeg, ignoring case; for example, Beach.JPG becomes
     * Beach, while photo.webp is returned unchanged.
     */
    public static String clearImageDisplayName(String imageDisplayName) {
        String nuovoNomeFoto = imageDisplayName;

        if (imageDisplayName.toLowerCase().endsWith(".png")
                || imageDisplayName.toLowerCase().endsWith(".jpg")
                || imageDisplayName.toLowerCase().endsWith(".jpeg")) {
            // lastIndexOf keeps any dots inside the name: my.photo.jpg becomes my.photo.
            int indiceUltimoPunto = imageDisplayName.lastIndexOf(".");
            nuovoNomeFoto = imageDisplayName.substring(0, indiceUltimoPunto);
        }

        return nuovoNomeFoto;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static String getDownloadWallpaperName(Context context) {
        long dataMillis = Calendar.getInstance().getTime().getTime();
        // The .jpg suffix is added here, while the fallback in getImageDisplayNameFromUri uses the
        // same prefix without an extension.
        return context.getResources().getString(R.string.nomeFileDownloadWallpaper) + "-" + dataMillis + ".jpg";
    }

    public static String getImageDisplayNameFromUri(Uri fileUri, Context context) {
        String imageDisplayName = null;

        String[] nomiColonne = {MediaStore.Images.Media.DISPLAY_NAME};

        Cursor cursore = context.getContentResolver().query(fileUri, nomiColonne, null, null, null);
        try {
            // Only the first row is read, and the finally block closes the cursor even if reading
            // throws.
            if (cursore != null && cursore.moveToFirst()) {
                imageDisplayName = cursore.getString(0);
                imageDisplayName = clearImageDisplayName(imageDisplayName);
            }
        } finally {
            if (cursore != null) {
                cursore.close();
            }
        }

        // Covers a null cursor or a query with no rows, falling back to the resource name plus the
        // current time.
        if (imageDisplayName == null) {
            long dataMillis = Calendar.getInstance().getTime().getTime();
            imageDisplayName = context.getResources().getString(R.string.nomeFileDownloadWallpaper) + "-" + dataMillis;
        }

        return imageDisplayName;
    }

    public static String getIntentStringExtra(Intent intent, String chiave, String valoreDefault) {
        String valoreExtra = intent.getStringExtra(chiave);

        // Only a missing or null extra is replaced; an empty string is returned as it is.
        if (valoreExtra == null) {
            valoreExtra = valoreDefault;
        }

        return valoreExtra;
    }

    public static float getSnackBarPixelHeight(Context context) {
        // A fixed 48 dp height, converted to pixels for the current display.
        return ConvertUtils.getPixelsFromDp(context, 48);
    }

    public static boolean isKitkatOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLocalImageUrl(String imageUrl) {
        // Judged by prefix only, so content and file URIs count as local and anything else, such
        // as http, does not.
        return imageUrl.startsWith("content") || imageUrl.startsWith("file");
    }

    public static boolean isLollipopOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNewFeaturesInfoAvailable(Context context) {
        int newFeaturesBuildNumber = context.getResources().getInteger(R.integer.newFeaturesBuildNumber);
        // True only when the resource integer equals 50; any other value returns false.
        return (newFeaturesBuildNumber == 50);
    }

    public static boolean isNougatOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isRotazioneConsentita(Context context, PreferencesManager preferencesManager) {
        boolean rotazioneSoloWifi = preferencesManager.isRotazioneSoloWifi();
        boolean isConnessioneWifi = NetworkUtils.isWifiConnected(context);

        // Rotation is blocked only when the Wi-Fi-only preference is on and Wi-Fi is not
        // connected.
        return !rotazioneSoloWifi || isConnessioneWifi;
    }

    public static void setViewportSizeWallpaperDimension(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        int largezza = displayMetrics.widthPixels;
        int altezza = displayMetrics.heightPixels;

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // Suggests a wallpaper of exactly one screen's width and height; the wallpaper system
        // treats this only as a hint.
        wallpaperManager.suggestDesiredDimensions(largezza, altezza);

        CusLog.i("Impostazione ViewportSizeWallpaperDimension [" + largezza +
                ", " + altezza + "]");
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void startForegroundService(Context context, Intent intentServizio) {
        // Before Oreo there is no startForegroundService, so plain startService is used; the
        // TargetApi annotation only silences the lint check for the guarded call.
        if (CommonUtils.isOreoOrGreater()) {
            context.startForegroundService(intentServizio);
        } else {
            context.startService(intentServizio);
        }
    }

    public static boolean wallpapersEquals(Wallpaper wallpaper1, Wallpaper wallpaper2) {
        boolean equals = false;

        try {
            // controllo approssimato (ma tra sfondi di tipo diverso
            // non é plausibile una uguaglianza)
            boolean equalsTipo = (wallpaper1.getTipo() == wallpaper2.getTipo());
            // A null wallpaper, label or URL throws and is caught below, so the pair counts as
            // unequal instead of failing.
            boolean equalsLabel = wallpaper1.getLabel().equals(wallpaper2.getLabel());
            boolean equalsUrl = wallpaper1.getDownloadUrl(0, 0).equals(wallpaper2.getDownloadUrl(0, 0));

            // All three must match; two wallpapers with the same label and URL but different types
            // are unequal.
            equals = (equalsTipo && equalsLabel && equalsUrl);
        } catch (Exception e) {
            // in caso di errore gli sfondi sono considerati diversi
        }

        return equals;
    }
}
