/*
 * Stand-in di com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging).
 * Non è l'SDK vero: legge lo stesso Bundle del messaggio reale, con le chiavi di FCM
 * ("gcm.n.e" = "1" indica una notifica; "gcm.n.title", "gcm.n.body", "gcm.n.android_channel_id",
 * "gcm.n.image", o le stesse con il vecchio prefisso "gcm.notification."); i dati sono le altre chiavi.
 */
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    @SuppressWarnings("deprecation") // Bundle.get: i valori possono non essere String
    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (notification == null && "1".equals(notificationValue(bundle, "e"))) {
            notification = new Notification(bundle);
        }
        return notification;
    }

    // valore di "gcm.n.<name>", o della chiave con il vecchio prefisso "gcm.notification.<name>"
    private static String notificationValue(Bundle bundle, String name) {
        String value = bundle.getString("gcm.n." + name);
        return value != null ? value : bundle.getString("gcm.notification." + name);
    }

    public static class Notification {

        private final String title;
        private final String body;
        private final String channelId;
        private final String imageUrl;

        private Notification(Bundle bundle) {
            title = notificationValue(bundle, "title");
            body = notificationValue(bundle, "body");
            channelId = notificationValue(bundle, "android_channel_id");
            imageUrl = notificationValue(bundle, "image");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getChannelId() {
            return channelId;
        }

        public Uri getImageUrl() {
            return imageUrl != null ? Uri.parse(imageUrl) : null;
        }
    }
}
