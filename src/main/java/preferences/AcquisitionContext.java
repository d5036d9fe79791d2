package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import app.navigation.WallpaperFileUtils;
import effects.Effect;

public class AcquisitionContext {

    /**
     * Name of the preferences file. Changing it, or any key below, orphans values already stored
     * on the device.
     */
    public static final String STORE_NAME = "ph.norvilor.tangodev.randomwallpaper";

    public static final String KEY_ROTAZIONE_ATTIVA = "KEY_ROTAZIONE_ATTIVA";
    public static final String KEY_ORA_ROTAZIONE = "KEY_ORA_ROTAZIONE";
    public static final String KEY_INTERVALLO_ROTAZIONE = "KEY_INTERVALLO_ROTAZIONE";
    public static final String KEY_ULTIMA_ROTAZIONE = "KEY_ULTIMA_ROTAZIONE";
    public static final String KEY_PROSSIMA_ROTAZIONE = "KEY_PROSSIMA_ROTAZIONE";
    public static final String KEY_ROTAZIONE_SOLO_WIFI = "KEY_ROTAZIONE_SOLO_WIFI";

    public static final String KEY_ADATTA_WALLPAPER_VIEWPORT = "KEY_ADATTA_WALLPAPER_VIEWPORT";
    public static final String KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_WIDTH = "KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_WIDTH";
    public static final String KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_HEIGHT = "KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_HEIGHT";
    public static final String KEY_CAMBIA_WALLPAPER_LOCK_SCREEN = "KEY_CAMBIA_WALLPAPER_LOCK_SCREEN";

    public static final String KEY_CAMBIO_SFONDO_SHAKE_ATTIVO = "KEY_CAMBIO_SFONDO_SHAKE_ATTIVO";

    public static final String KEY_ULTIMO_DIALOG_NEW_FEATURE_MOSTRATO = "KEY_ULTIMO_DIALOG_NEW_FEATURE_MOSTRATO";
    public static final String KEY_NOTIFICA_CAMBIO_SFONDO_ATTIVA = "KEY_NOTIFICA_CAMBIO_SFONDO_ATTIVA";

    public static final String KEY_DEV = "KEY_DEV";

    public static final String KEY_SALVATAGGIO_AUTOMATICO_SFONDI = "KEY_SALVATAGGIO_AUTOMATICO_SFONDI";

    /**
     * Prefix, with the source id appended: source 12 is stored under
     * "KEY_WALLPAPER_SOURCE_ATTIVA_12".
     */
    public static final String KEY_WALLPAPER_SOURCE_ATTIVA_ = "KEY_WALLPAPER_SOURCE_ATTIVA_";

    public static final String KEY_WALLPAPER_EFFECT_ATTIVO_ = "KEY_WALLPAPER_EFFECT_ATTIVO_";

    /**
     * Unlike the other prefix constants, this name lacks the trailing underscore, but its value
     * has one. For example, "KEY_PRODOTTO_ACQUISTATO_" + "abc" becomes
     * "KEY_PRODOTTO_ACQUISTATO_abc".
     */
    public static final String KEY_PRODOTTO_ACQUISTATO = "KEY_PRODOTTO_ACQUISTATO_";

    public static final String KEY_FIRST_RUN_STEP = "KEY_FIRST_RUN_STEP";
    public static final String KEY_FIRST_RUN_DATE = "KEY_FIRST_RUN_DATE";
    public static final String KEY_CARTELLA_LOCALE = "KEY_CARTELLA_LOCALE";
    public static final String KEY_CONSENSO_ADS = "KEY_CONSENSO_ADS";
    public static final String KEY_CONTATORE_EVENTI_REWARDED = "KEY_CONTATORE_EVENTI_REWARDED";
    public static final String KEY_ULTIMO_AD_MOSTRATO = "KEY_ULTIMO_AD_MOSTRATO";

    // Soglie degli annunci rewarded: ogni quanti eventi, dopo quante ore dal primo avvio e tra un annuncio e l'altro
    private static final int REWARDED_EVENT_THRESHOLD = 3;
    private static final int MIN_ORE_DA_PRIMO_AVVIO = 24;
    private static final int MIN_ORE_TRA_ADS = 2;

    private SharedPreferences sharedPreferences;

    public AcquisitionContext(Context context) {
        sharedPreferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }


    public int getSavedMinimumHeight() {
        return sharedPreferences.getInt(KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_HEIGHT, 0);
    }

    public int getSavedMinimumWidth() {
        return sharedPreferences.getInt(KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_WIDTH, 0);
    }

    public long getNextRotationTime() {
        return sharedPreferences.getLong(KEY_PROSSIMA_ROTAZIONE, 0L);
    }

    public long getLastRotationTime() {
        return sharedPreferences.getLong(KEY_ULTIMA_ROTAZIONE, 0L);
    }

    public int getRotationInterval() {
        // RotationScheduler reads positive values as days and zero or negative as hours. The
        // default 1 means one day.
        return sharedPreferences.getInt(KEY_INTERVALLO_ROTAZIONE, 1);
    }

    public int getRotationHour() {
        // Hour of day for the rotation, 6 by default.
        return sharedPreferences.getInt(KEY_ORA_ROTAZIONE, 6);
    }

    public int getNewFeaturesBuildSeen() {
        return sharedPreferences.getInt(KEY_ULTIMO_DIALOG_NEW_FEATURE_MOSTRATO, 0);
    }

    public boolean isViewportAdaptEnabled() {
        return sharedPreferences.getBoolean(KEY_ADATTA_WALLPAPER_VIEWPORT, false);
    }

    public boolean isLockScreenEnabled() {
        // Defaults to true, like wifi-only and the change notification. The other flags default to
        // false.
        return sharedPreferences.getBoolean(KEY_CAMBIA_WALLPAPER_LOCK_SCREEN, true);
    }

    public boolean isShakeEnabled() {
        return sharedPreferences.getBoolean(KEY_CAMBIO_SFONDO_SHAKE_ATTIVO, false);
    }

    public boolean isDevEnabled() {
        return sharedPreferences.getBoolean(KEY_DEV, false);
    }

    public boolean isNotificaCambioSfondoAttiva() {
        return sharedPreferences.getBoolean(KEY_NOTIFICA_CAMBIO_SFONDO_ATTIVA, true);
    }

    public boolean isOwned(String productId) {
        return sharedPreferences.getBoolean(KEY_PRODOTTO_ACQUISTATO + productId, false);
    }

    public boolean isAutoRotationEnabled() {
        return sharedPreferences.getBoolean(KEY_ROTAZIONE_ATTIVA, false);
    }

    public boolean isWifiOnly() {
        return sharedPreferences.getBoolean(KEY_ROTAZIONE_SOLO_WIFI, true);
    }

    public boolean isAutoSaveEnabled() {
        return sharedPreferences.getBoolean(KEY_SALVATAGGIO_AUTOMATICO_SFONDI, false);
    }

    public boolean isEffectEnabled(int wallpaperEffectId) {
        // Di default solo l'effetto con id 0 è attivo
        boolean isNessunEffetto = (wallpaperEffectId == Effect.NO_EFFECT);
        return sharedPreferences.getBoolean(KEY_WALLPAPER_EFFECT_ATTIVO_ + wallpaperEffectId, isNessunEffetto);
    }

    public boolean isSourceEnabled(int wallpaperSourceId) {
        // Di default sono attive solo le fonti gratuite (tipo < 10): preferiti e collezioni si attivano con l'acquisto
        boolean isFonteGratuita = (wallpaperSourceId < 10);
        return sharedPreferences.getBoolean(KEY_WALLPAPER_SOURCE_ATTIVA_ + wallpaperSourceId, isFonteGratuita);
    }

    public void setViewportAdaptEnabled(boolean isAdattaWallpaperViewport, int oldWidth, int oldHeight) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ADATTA_WALLPAPER_VIEWPORT, isAdattaWallpaperViewport);
        editor.putInt(KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_WIDTH, oldWidth);
        editor.putInt(KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_HEIGHT, oldHeight);
        // commit() writes synchronously on the calling thread, so all three values land together
        // before returning; its boolean result is ignored.
        editor.commit();
    }

    public void setLockScreenEnabled(boolean isCambiaWallpaperLockScreen) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_CAMBIA_WALLPAPER_LOCK_SCREEN, isCambiaWallpaperLockScreen);
        editor.commit();
    }

    public void setShakeEnabled(boolean isCambioSfondoShakeAttivo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_CAMBIO_SFONDO_SHAKE_ATTIVO, isCambioSfondoShakeAttivo);
        editor.commit();
    }

    public void setNextRotationTime(long dataProssimaRotazione) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(KEY_PROSSIMA_ROTAZIONE, dataProssimaRotazione);
        editor.commit();
    }

    public void setLastRotationTime(long dataUltimaRotazione) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(KEY_ULTIMA_ROTAZIONE, dataUltimaRotazione);
        editor.commit();
    }

    public void setDevEnabled(boolean isDev) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_DEV, isDev);
        editor.commit();
    }

    public void setRotationInterval(int intervalloRotazione) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_INTERVALLO_ROTAZIONE, intervalloRotazione);
        editor.commit();
    }

    public void setNotificaCambioSfondoAttiva(boolean isNotificaCambioSfondoAttiva) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_NOTIFICA_CAMBIO_SFONDO_ATTIVA, isNotificaCambioSfondoAttiva);
        editor.commit();
    }

    public void setRotationHour(int oraRotazione) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_ORA_ROTAZIONE, oraRotazione);
        editor.commit();
    }

    public void setOwned(String productId, boolean isProdottoAcquistato) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_PRODOTTO_ACQUISTATO + productId, isProdottoAcquistato);
        editor.commit();
    }

    public void setRotationEnabled(boolean isRotazioneAttiva) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ROTAZIONE_ATTIVA, isRotazioneAttiva);
        editor.commit();
    }

    public void setWifiOnly(boolean isRotazioneSoloWifi) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ROTAZIONE_SOLO_WIFI, isRotazioneSoloWifi);
        editor.commit();
    }

    public void setAutoSaveEnabled(boolean isSalvataggioAutomaticoSfondi) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_SALVATAGGIO_AUTOMATICO_SFONDI, isSalvataggioAutomaticoSfondi);
        editor.commit();
    }

    public void markDialogShown(int ultimoDialogNewFeatureMostrato) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_ULTIMO_DIALOG_NEW_FEATURE_MOSTRATO, ultimoDialogNewFeatureMostrato);
        editor.commit();
    }

    public void setEffectEnabled(int wallpaperEffectId, boolean isWallpaperEffectAttivo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_WALLPAPER_EFFECT_ATTIVO_ + wallpaperEffectId, isWallpaperEffectAttivo);
        editor.commit();
    }

    public void setSourceEnabled(int wallpaperSourceId, boolean isWallpaperSourceAttiva) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_WALLPAPER_SOURCE_ATTIVA_ + wallpaperSourceId, isWallpaperSourceAttiva);
        editor.commit();
    }

    // Primo avvio: -1 finché l'utente non conferma la schermata di benvenuto
    public int getFirstRunStep() {
        return sharedPreferences.getInt(KEY_FIRST_RUN_STEP, -1);
    }

    public void markWelcomeDone(int firstRunStep) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_FIRST_RUN_STEP, firstRunStep);
        // The first-run date is written only once, so calling this again updates the step but
        // keeps the original date.
        if (!sharedPreferences.contains(KEY_FIRST_RUN_DATE)) {
            editor.putLong(KEY_FIRST_RUN_DATE, System.currentTimeMillis());
        }
        editor.commit();
    }

    public Calendar getFirstRunDate() {
        return getCalendar(KEY_FIRST_RUN_DATE);
    }

    // Cartella locale predefinita (null se non ancora creata)
    public String getLocalFolder() {
        // Stays null until createDefaultFolder() has run.
        return sharedPreferences.getString(KEY_CARTELLA_LOCALE, null);
    }

    public void createDefaultFolder() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_CARTELLA_LOCALE, WallpaperFileUtils.getCasualisDirectory().getAbsolutePath());
        editor.commit();
    }

    // Consenso agli annunci personalizzati: 1 = dato, 0 = negato
    public int getAdsConsent() {
        // With nothing stored, consent counts as given.
        return sharedPreferences.getInt(KEY_CONSENSO_ADS, 1);
    }

    public void setAdsConsent(int adsConsent) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_CONSENSO_ADS, adsConsent);
        editor.commit();
    }

    // Eventi premiabili dall'ultimo annuncio mostrato
    public int getRewardedEventCount() {
        return sharedPreferences.getInt(KEY_CONTATORE_EVENTI_REWARDED, 0);
    }

    public void setRewardedEventCount(int rewardedEventCount) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_CONTATORE_EVENTI_REWARDED, rewardedEventCount);
        editor.commit();
    }

    /**
     * These thresholds are constants and are never stored in preferences.
     */
    public int getRewardedEventThreshold() {
        return REWARDED_EVENT_THRESHOLD;
    }

    public int getMinHoursFromFirstRun() {
        return MIN_ORE_DA_PRIMO_AVVIO;
    }

    public int getMinHoursBetweenAds() {
        return MIN_ORE_TRA_ADS;
    }

    public Calendar getLastAdShownDate() {
        return getCalendar(KEY_ULTIMO_AD_MOSTRATO);
    }

    public void markAdShown() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Wall-clock time in millis, read back through getLastAdShownDate().
        editor.putLong(KEY_ULTIMO_AD_MOSTRATO, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Returns null when the key was never written, rather than a calendar set to the epoch.
     */
    private Calendar getCalendar(String key) {
        if (!sharedPreferences.contains(key)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sharedPreferences.getLong(key, 0L));
        return calendar;
    }

}
