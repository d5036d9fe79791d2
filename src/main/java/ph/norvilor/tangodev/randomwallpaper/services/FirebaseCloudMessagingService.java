/*
 * Turns each incoming push message into a local notification. The title and channel come from the
 * message's notification part, and the body style depends on whether an image URL is present.
 * Every data entry is copied as a string extra into an intent that opens MainActivity. One random
 * int serves as both the PendingIntent request code and the notification id, so separate pushes
 * show up as separate notifications. New registration tokens are only logged.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import app.navigation.BitmapUtils;
import app.navigation.NotificationHelper;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.MainActivity;

import logging.Logger2;

public class FirebaseCloudMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger2.debug("onMessageReceived");
        String title = remoteMessage.getNotification().getTitle();
        String channel = remoteMessage.getNotification().getChannelId();

        // When the message names no channel, the promo channel is used.
        NotificationCompat.Builder builder = NotificationHelper.buildNotificationBuilder(this, title, channel != null ? channel : "casualis_promo_channel");

        // Se è presente un'immagine, scaricala e visualizzala.
        if (remoteMessage.getNotification().getImageUrl() != null) {
            try {
                // The download runs synchronously inside the callback. On IOException the style
                // falls back to big text with the title, so the notification is still shown
                // without the picture.
                Bitmap bitmap = BitmapUtils.downloadBitmap(remoteMessage.getNotification().getImageUrl().toString());
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap));
            } catch (IOException e) {
                Logger2.error("Error loading bitmap", e);
                builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(title));
            }
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(title));
        }

        Intent intent = new Intent(this, MainActivity.class);
        // Carica nell'intent una copia di tutti i dati ricevuti.
        for (Map.Entry<String, String> entry: remoteMessage.getData().entrySet()) {
            // Only the data payload is forwarded, so MainActivity sees the same key/value pairs
            // the message carried.
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        // Codice di richiesta diverso per ogni notifica: altrimenti il sistema riusa il PendingIntent (e i dati) di una notifica ancora aperta
        int idNotifica = new Random().nextInt();
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, and FLAG_IMMUTABLE keeps the
        // copied extras from being changed by whoever sends it.
        builder.setContentIntent(PendingIntent.getActivity(this, idNotifica, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

        NotificationHelper.showNotification(this, idNotifica, builder);
    }

    @Override
    public void onNewToken(@NonNull final String token) {
        super.onNewToken(token);
        Logger2.debug("Token ricevuto");
    }
}
