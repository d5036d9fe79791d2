/*
 * Stand-in di com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging).
 * Non è l'SDK vero: un semplice android.app.Service; nessun messaggio arriva da un server,
 * onMessageReceived e onNewToken vengono chiamati solo da chi li invoca (per esempio un test).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
