package ph.norvilor.tangodev.randomwallpaper.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.MainActivity;
import ph.norvilor.tangodev.randomwallpaper.R;

public class NotificationUtils {

    /** Id notifica di default */
    public static final int DEFAULT_NOTIFICATION_ID = 1;

    /** Id notifica per il servizio shake */
    public static final int SHAKE_SERVICE_NOTIFICATION_ID = 2;

    /** Id notifica per il progresso del download */
    public static final int DOWNLOAD_SERVICE_PROGRESS_NOTIFICATION_ID = 3;

    /** Id canale default */
    public static final String DEFAULT_CHANNEL_ID = "casualis_default_channel";

    /** Id canale shake, usato anche per le notifiche "heads up" */
    public static final String SHAKE_CHANNEL_ID = "casualis_shake_channel";

    /**
     * Inizializza i canali delle notifiche su Android 8.0 o superiore
     */
    public static void createNotificationChannel(Context context) {
        // Before 8.0 there are no channels. Builders fall back to the priority and vibration set
        // in makeHeadsUp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // Creating a channel that already exists only updates its name and description. Importance
        // and vibration are fixed once the channel exists, so changing them needs a new channel
        // id.
        List<NotificationChannel> listaNotifiche = new ArrayList<>();

        // Aggiungo notifica default
        NotificationChannel notificationChannel = new NotificationChannel(
                DEFAULT_CHANNEL_ID,
                "Default",
                NotificationManager.IMPORTANCE_LOW
        );
        notificationChannel.setDescription("Default channel");
        notificationChannel.setShowBadge(false);
        listaNotifiche.add(notificationChannel);

        // Aggiungo notifica shake
        notificationChannel = new NotificationChannel(
                SHAKE_CHANNEL_ID,
                "Shake",
                NotificationManager.IMPORTANCE_HIGH
        );
        notificationChannel.setDescription("Shake channel");
        notificationChannel.setShowBadge(false);
        notificationChannel.enableVibration(true);
        // No delay, then 250 ms of vibration. The same pattern is used before 8.0 in makeHeadsUp
        // so both paths feel the same.
        notificationChannel.setVibrationPattern(new long[]{0, 250});
        listaNotifiche.add(notificationChannel);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannels(listaNotifiche);
    }

    /**
     * Invia una notifica per l'id passato (default: DEFAULT_NOTIFICATION_ID) con il messaggio passato
     */
    public static void sendNotification(Context context, int messaggio) {
        NotificationCompat.Builder notificationBuilder = getDefaultNotificationBuilder(context, messaggio);

        sendNotification(context, DEFAULT_NOTIFICATION_ID, notificationBuilder);
    }

    public static void sendNotification(Context context, NotificationCompat.Builder notificationBuilder) {
        sendNotification(context, DEFAULT_NOTIFICATION_ID, notificationBuilder);
    }

    /**
     * Posting again with the same id replaces the notification already shown, so all default
     * messages share one slot.
     */
    public static void sendNotification(Context context, int notificationId, NotificationCompat.Builder notificationBuilder) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Restituisce la notification builder da usare per una generica notifica di default
     */
    public static NotificationCompat.Builder getDefaultNotificationBuilder(Context context, int messaggio) {
        // messaggio must be a string resource id, not a literal number.
        String messaggioStringa = context.getResources().getString(messaggio);

        return getDefaultNotificationBuilder(context, messaggioStringa);
    }

    /**
     * Restituisce la notification builder da usare per una generica notifica di default
     */
    public static NotificationCompat.Builder getDefaultNotificationBuilder(Context context, String messaggio) {
        String title = context.getResources().getString(R.string.app_name);

        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with the same intent each time, so every default notification reuses one
        // PendingIntent that opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_notification_icon_24dp);
        builder.setContentTitle(title);
        builder.setContentText(messaggio);
        builder.setTicker(messaggio);
        // The notification is dismissed when the user taps it.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        return builder;
    }

    /**
     * Cancella la notifica di default
     */
    public static void clearDefaultNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DEFAULT_NOTIFICATION_ID);
    }

    /**
     * Imposta il canale shake per le notifiche "heads up"; prima di Android 8.0 applica
     * direttamente priorità alta e vibrazione.
     */
    public static void makeHeadsUp(NotificationCompat.Builder notificationBuilder) {
        // Replaces the channel set by getDefaultNotificationBuilder. On 8.0 and later the shake
        // channel's own settings decide the behaviour.
        notificationBuilder.setChannelId(SHAKE_CHANNEL_ID);
        // Before 8.0 channels are ignored, so priority and vibration have to be set on the
        // notification itself.
        if (!CommonUtils.isOreoOrGreater()) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setVibrate(new long[]{0, 250});
        }
    }
}
