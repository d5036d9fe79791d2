package android.app.wallpaper;

/**
 * Solo per i test: Robolectric 4.18.1 nomina questa classe (API 36) nelle firme di ShadowWallpaperManager,
 * ma android-all 15 (SDK 35) non la contiene. Senza di essa WallpaperManager non si inizializza.
 */
public final class WallpaperDescription {
}
