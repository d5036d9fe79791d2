package ph.norvilor.tangodev.randomwallpaper.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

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

    public static final String KEY_WALLPAPER_SOURCE_ATTIVA_ = "KEY_WALLPAPER_SOURCE_ATTIVA_";

    public static final String KEY_WALLPAPER_EFFECT_ATTIVO_ = "KEY_WALLPAPER_EFFECT_ATTIVO_";

    public static final String KEY_PRODOTTO_ACQUISTATO = "KEY_PRODOTTO_ACQUISTATO_";

    private SharedPreferences sharedPreferences;

    public PreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }


    public int getAdattaWallpaperViewportOldHeight() {
        return sharedPreferences.getInt(KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_HEIGHT, 0);
    }

    public int getAdattaWallpaperViewportOldWidth() {
        return sharedPreferences.getInt(KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_WIDTH, 0);
    }

    public long getDataProssimaRotazione() {
        return sharedPreferences.getLong(KEY_PROSSIMA_ROTAZIONE, 0L);
    }

    public long getDataUltimaRotazione() {
        return sharedPreferences.getLong(KEY_ULTIMA_ROTAZIONE, 0L);
    }

    public int getIntervalloRotazione() {
        return sharedPreferences.getInt(KEY_INTERVALLO_ROTAZIONE, 1);
    }

    public int getOraRotazione() {
        return sharedPreferences.getInt(KEY_ORA_ROTAZIONE, 6);
    }

    public int getUltimoDialogNewFeatureMostrato() {
        return sharedPreferences.getInt(KEY_ULTIMO_DIALOG_NEW_FEATURE_MOSTRATO, 0);
    }

    public boolean isAdattaWallpaperViewport() {
        return sharedPreferences.getBoolean(KEY_ADATTA_WALLPAPER_VIEWPORT, false);
    }

    public boolean isCambiaWallpaperLockScreen() {
        return sharedPreferences.getBoolean(KEY_CAMBIA_WALLPAPER_LOCK_SCREEN, true);
    }

    public boolean isCambioSfondoShakeAttivo() {
        return sharedPreferences.getBoolean(KEY_CAMBIO_SFONDO_SHAKE_ATTIVO, false);
    }

    public boolean isDev() {
        return sharedPreferences.getBoolean(KEY_DEV, false);
    }

    public boolean isNotificaCambioSfondoAttiva() {
        return sharedPreferences.getBoolean(KEY_NOTIFICA_CAMBIO_SFONDO_ATTIVA, true);
    }

    public boolean isProdottoAcquistato(String productId) {
        return sharedPreferences.getBoolean(KEY_PRODOTTO_ACQUISTATO + productId, false);
    }

    public boolean isRotazioneAttiva() {
        return sharedPreferences.getBoolean(KEY_ROTAZIONE_ATTIVA, false);
    }

    public boolean isRotazioneSoloWifi() {
        return sharedPreferences.getBoolean(KEY_ROTAZIONE_SOLO_WIFI, true);
    }

    public boolean isSalvataggioAutomaticoSfondi() {
        return sharedPreferences.getBoolean(KEY_SALVATAGGIO_AUTOMATICO_SFONDI, false);
    }

    public boolean isWallpaperEffectAttivo(int wallpaperEffectId) {
        // Di default solo l'effetto con id 0 è attivo
        boolean isEffetto1 = (wallpaperEffectId == 0);
        return sharedPreferences.getBoolean(KEY_WALLPAPER_EFFECT_ATTIVO_ + wallpaperEffectId, isEffetto1);
    }

    public boolean isWallpaperSourceAttiva(int wallpaperSourceId) {
        return sharedPreferences.getBoolean(KEY_WALLPAPER_SOURCE_ATTIVA_ + wallpaperSourceId, true);
    }

    public void setAdattaWallpaperViewport(boolean isAdattaWallpaperViewport, int oldWidth, int oldHeight) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ADATTA_WALLPAPER_VIEWPORT, isAdattaWallpaperViewport);
        editor.putInt(KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_WIDTH, oldWidth);
        editor.putInt(KEY_ADATTA_WALLPAPER_VIEWPORT_OLD_HEIGHT, oldHeight);
        editor.commit();
    }

    public void setCambiaWallpaperLockScreen(boolean isCambiaWallpaperLockScreen) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_CAMBIA_WALLPAPER_LOCK_SCREEN, isCambiaWallpaperLockScreen);
        editor.commit();
    }

    public void setCambioSfondoShakeAttivo(boolean isCambioSfondoShakeAttivo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_CAMBIO_SFONDO_SHAKE_ATTIVO, isCambioSfondoShakeAttivo);
        editor.commit();
    }

    public void setDataProssimaRotazione(long dataProssimaRotazione) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(KEY_PROSSIMA_ROTAZIONE, dataProssimaRotazione);
        editor.commit();
    }

    public void setDataUltimaRotazione(long dataUltimaRotazione) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(KEY_ULTIMA_ROTAZIONE, dataUltimaRotazione);
        editor.commit();
    }

    public void setDev(boolean isDev) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_DEV, isDev);
        editor.commit();
    }

    public void setIntervalloRotazione(int intervalloRotazione) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_INTERVALLO_ROTAZIONE, intervalloRotazione);
        editor.commit();
    }

    public void setNotificaCambioSfondoAttiva(boolean isNotificaCambioSfondoAttiva) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_NOTIFICA_CAMBIO_SFONDO_ATTIVA, isNotificaCambioSfondoAttiva);
        editor.commit();
    }

    public void setOraRotazione(int oraRotazione) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_ORA_ROTAZIONE, oraRotazione);
        editor.commit();
    }

    public void setProdottoAcquistato(String productId, boolean isProdottoAcquistato) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_PRODOTTO_ACQUISTATO + productId, isProdottoAcquistato);
        editor.commit();
    }

    public void setRotazioneAttiva(boolean isRotazioneAttiva) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ROTAZIONE_ATTIVA, isRotazioneAttiva);
        editor.commit();
    }

    public void setRotazioneSoloWifi(boolean isRotazioneSoloWifi) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ROTAZIONE_SOLO_WIFI, isRotazioneSoloWifi);
        editor.commit();
    }

    public void setSalvataggioAutomaticoSfondi(boolean isSalvataggioAutomaticoSfondi) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_SALVATAGGIO_AUTOMATICO_SFONDI, isSalvataggioAutomaticoSfondi);
        editor.commit();
    }

    public void setUltimoDialogNewFeatureMostrato(int ultimoDialogNewFeatureMostrato) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_ULTIMO_DIALOG_NEW_FEATURE_MOSTRATO, ultimoDialogNewFeatureMostrato);
        editor.commit();
    }

    public void setWallpaperEffectAttivo(int wallpaperEffectId, boolean isWallpaperEffectAttivo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_WALLPAPER_EFFECT_ATTIVO_ + wallpaperEffectId, isWallpaperEffectAttivo);
        editor.commit();
    }

    public void setWallpaperSourceAttiva(int wallpaperSourceId, boolean isWallpaperSourceAttiva) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_WALLPAPER_SOURCE_ATTIVA_ + wallpaperSourceId, isWallpaperSourceAttiva);
        editor.commit();
    }

}
