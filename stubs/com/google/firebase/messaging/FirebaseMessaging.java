/*
 * Stand-in di com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging).
 * Non è l'SDK vero: nessun server; subscribeToTopic restituisce un Task (play-services-tasks vero)
 * già completato con successo.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
