/*
 * Runs after the app is updated and restores state that the update may have left unset. It reads
 * stored preferences through AcquisitionContext and re-creates the rotation alarm when auto
 * rotation is on but no next rotation time is stored. It restarts shake detection through
 * ShakeController when shake is enabled, and posts a promotional notification when WallpaperUtils
 * reports unseen new features. The three checks are independent, so any combination of them can
 * run on one broadcast.
 */
package ph.norvilor.tangodev.randomwallpaper.receivers;

import app.navigation.NotificationHelper;
import app.navigation.WallpaperUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import scheduling.RotationScheduler;

import ph.norvilor.tangodev.randomwallpaper.R;

import logging.Logger2;

import preferences.AcquisitionContext;

import shake.ShakeController;

public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Se l'app è stata aggiornata
        if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            AcquisitionContext acquisitionContext = new AcquisitionContext(context);

            Logger2.debug("Ricevuto package replaced");

            // Se la rotazione automatica è attivata ma non risulta salvata la data utile
            // per la prossima esecuzione, ri-esegui lo scheduling dell'alarm
            if (acquisitionContext.isAutoRotationEnabled() && acquisitionContext.getNextRotationTime() == 0) {
                Logger2.debug("Rischeduling dell'alarm poichè non è presente la data di prossima rotazione");
                RotationScheduler.cancelRotation(context);
                RotationScheduler.scheduleNextRotation(context, RotationScheduler.MODALITA_CALCOLA_PROSSIMA_ESECUZIONE);
            } else {
                Logger2.debug("Data di prossima esecuzione già presente, niente da fare");
            }

            // Se il cambio sfondo a scuotimento è attivo, riattivalo
            if (acquisitionContext.isShakeEnabled()) {
                Logger2.debug("Attivazione ShakeService dopo aggiornamento app");
                ShakeController.start(context);
            }

            if (WallpaperUtils.hasUnseenNewFeatures(context)) {
                // Invia una notifica promozionale delle nuove features
                final NotificationCompat.Builder nb = NotificationHelper.buildNotification(context, R.string.notificaNewFeatures, "casualis_promo_channel");
                // The same string resource supplies both the collapsed text and the big-text body,
                // so a long message can be read in full when the notification is expanded.
                nb.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.notificaNewFeatures)));

                // Id 5 is used only for this promo here, and posting again with the same id
                // replaces the earlier notification instead of adding another.
                NotificationHelper.showNotification(context, 5, nb);
            }
        }
    }
}
