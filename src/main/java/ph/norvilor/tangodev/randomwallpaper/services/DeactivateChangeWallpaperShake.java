/*
 * Turns shake-to-change off from the action on the shake service notification. It clears the
 * stored preference, posts a PreferenceChangedEvent naming the shake key so listeners can refresh,
 * then stops the service through ShakeController. Because the preference is cleared, the
 * isShakeEnabled check in PackageReplacedReceiver will not start shake again after an update.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import android.app.IntentService;
import android.content.Intent;

import events.EventBus;
import events.PreferenceChangedEvent;

import preferences.AcquisitionContext;

import shake.ShakeController;

public class DeactivateChangeWallpaperShake extends IntentService {

    public DeactivateChangeWallpaperShake() {
        super("DeactivateChangeWallpaperShake");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Imposta la variabile
        AcquisitionContext acquisitionContext = new AcquisitionContext(getApplicationContext());
        acquisitionContext.setShakeEnabled(false);

        // Notifica il cambio della preferenza tramite l'event bus
        EventBus.getInstance().post(new PreferenceChangedEvent("KEY_CAMBIO_SFONDO_SHAKE_ATTIVO"));

        // Ferma il servizio
        ShakeController.stop(getApplicationContext());
    }
}
