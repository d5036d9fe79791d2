package ph.norvilor.tangodev.randomwallpaper.services;

import android.app.IntentService;
import android.content.Intent;

import m7.EventBus;
import m7.PreferenceChangedEvent;

import w7.AcquisitionContext;

import y7.ShakeController;

public class DeactivateChangeWallpaperShake extends IntentService {

    public DeactivateChangeWallpaperShake() {
        super("DeactivateChangeWallpaperShake");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Imposta la variabile
        AcquisitionContext acquisitionContext = new AcquisitionContext(getApplicationContext());
        acquisitionContext.setShakeChangeEnabled(false);

        // Notifica il cambio della preferenza tramite l'event bus
        EventBus.getDefault().post(new PreferenceChangedEvent("KEY_CAMBIO_SFONDO_SHAKE_ATTIVO"));

        // Ferma il servizio
        ShakeController.stopShakeService(getApplicationContext());
    }
}
