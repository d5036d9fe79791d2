/*
 * Sets up and posts the app's notifications. createNotificationChannels registers four channels on
 * Android 8.0 and later, where a channel must exist before anything is posted to it. The two build
 * methods return a builder with the app name as title and a tap action that opens MainActivity;
 * callers may extend it before passing it to showNotification with an id. Posting again with the
 * same id replaces the earlier notification, and cancelDefaultNotification removes the one with id
 * 1.
 */
package app.navigation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.MainActivity;
import ph.norvilor.tangodev.randomwallpaper.R;

public class NotificationHelper {

    //Elimina l'eventuale notifica con id 1
    public static void cancelDefaultNotification(Context c) {
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that has no visible notification does nothing.
        notificationManager.cancel(1);
    }

    //Creazione canali notifica su Android Oreo
    public static void createNotificationChannels(Context c) {
        // NotificationChannel exists only from API 26. On older versions this method does nothing,
        // and the channel id given to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Organizzo i canali di notifiche
            List<NotificationChannel> notificationChannels = new ArrayList<>();

            //Default
            NotificationChannel channelDefault = new NotificationChannel("casualis_default_channel", c.getString(R.string.notificationChannellDefaultName), NotificationManager.IMPORTANCE_LOW);
            // Channel ids are fixed strings. Once a channel exists, the system keeps its settings,
            // so later changes to importance or vibration here do not reach a channel that was
            // already created.
            channelDefault.setDescription(c.getString(R.string.notificationChannellDefaultDescription));
            channelDefault.setShowBadge(false);
            // IMPORTANCE_LOW shows the notification without sound. Badges are turned off on all
            // four channels.
            notificationChannels.add(channelDefault);

            //Shake
            NotificationChannel channelShake = new NotificationChannel("casualis_shake_channel", c.getString(R.string.notificationChannellShakeName), NotificationManager.IMPORTANCE_LOW);
            channelShake.setDescription(c.getString(R.string.notificationChannellShakeDescription));
            channelShake.setShowBadge(false);
            channelShake.enableVibration(true);
            // The pattern means a 0 ms wait followed by 250 ms of vibration.
            channelShake.setVibrationPattern(new long[]{0, 250});
            notificationChannels.add(channelShake);


            //WOTD
            NotificationChannel channelWotd = new NotificationChannel("casualis_wotd_channel", c.getString(R.string.notificationChannellWotdName), NotificationManager.IMPORTANCE_DEFAULT);
            channelWotd.setDescription(c.getString(R.string.notificationChannellWotdDescription));
            channelWotd.setShowBadge(false);
            channelWotd.enableVibration(true);
            channelWotd.setVibrationPattern(new long[]{0, 250});
            notificationChannels.add(channelWotd);

            //Promo
            NotificationChannel channelPromo = new NotificationChannel("casualis_promo_channel", c.getString(R.string.notificationChannellPromoName), NotificationManager.IMPORTANCE_DEFAULT);
            channelPromo.setDescription(c.getString(R.string.notificationChannellPromoDescription));
            channelPromo.setShowBadge(false);
            channelPromo.enableVibration(true);
            channelPromo.setVibrationPattern(new long[]{0, 250});
            notificationChannels.add(channelPromo);


            //Li salvo tutti in un colpo solo
            c.getSystemService(NotificationManager.class).createNotificationChannels(notificationChannels);
        }
    }

    //NotificationCompat.Builder generics. Invia sempre al componente MainActivity
    public static NotificationCompat.Builder buildNotification(Context c, int contentTextResId, String notificationChannel) {
        // Resolves the string resource and delegates, so both builders produce the same kind of
        // notification.
        return buildNotificationBuilder(c, c.getResources().getString(contentTextResId), notificationChannel);
    }

    public static NotificationCompat.Builder buildNotificationBuilder(Context c, String contentText, String notificationChannel) {
        String contentTitle = c.getResources().getString(R.string.app_name);
        Intent resultIntent = new Intent(c, MainActivity.class);
        // Request code 0 with an identical Intent means every notification shares one
        // PendingIntent. FLAG_IMMUTABLE is required when targeting API 31 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped. The ticker repeats the content
        // text.
        return new NotificationCompat.Builder(c, notificationChannel)
                .setSmallIcon(R.drawable.ic_notification_icon_24dp)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentText)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    public static void showNotification(Context c, int notificationId, NotificationCompat.Builder notificationBuilder) {
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // build() is called here, so changes made to the builder after this call do not affect the
        // posted notification.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
