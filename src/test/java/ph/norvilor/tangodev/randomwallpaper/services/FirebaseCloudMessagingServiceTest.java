/*
 * Feeds FirebaseCloudMessagingService two messages in a row and checks the notifications it posts.
 * The content text comes from the title key and the channel is the promo channel id. Each content
 * intent opens MainActivity carrying that message's VIEW_TO_SHOW value. The second message differs
 * only in VIEW_TO_SHOW, and both notifications must be present at once, each with its own extra,
 * so one pending intent must not overwrite the other.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FirebaseCloudMessagingServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aPushWithDataOpensMainActivityWithThatData() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Nuove collezioni nello store");
        // A plain data entry rather than a notification key; the service must copy it into the
        // intent that opens the activity.
        message.putString("VIEW_TO_SHOW", "STORE");

        // Each message gets a fresh service instance, so any difference between the two
        // notifications comes from what the service posts, not from fields left over in one
        // object.
        Robolectric.buildService(FirebaseCloudMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));

        List<Notification> notifications = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Nuove collezioni nello store", shadowOf(notification).getContentText());
        assertEquals("casualis_promo_channel", notification.getChannelId());
        // getSavedIntent returns the Intent the PendingIntent was built from, which is how the
        // test sees where a tap would lead.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("STORE", open.getStringExtra("VIEW_TO_SHOW"));

        // una seconda push, con la prima ancora aperta, apre con i propri dati
        message.putString("VIEW_TO_SHOW", "MIEI_SFONDI");
        // The same Bundle is reused with only VIEW_TO_SHOW changed, so title and channel stay
        // equal and that extra is the only thing telling the two notifications apart.
        Robolectric.buildService(FirebaseCloudMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        notifications = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, notifications.size());
        List<String> views = new ArrayList<>();
        for (Notification n : notifications) {
            views.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("VIEW_TO_SHOW"));
        }
        // containsAll is used because the test does not rely on the order getAllNotifications
        // returns.
        assertTrue(views.containsAll(Arrays.asList("STORE", "MIEI_SFONDI")));
    }
}
