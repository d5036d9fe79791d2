/*
 * Stand-in di com.google.firebase.perf.network.FirebasePerfUrlConnection (Firebase Performance Monitoring).
 * Non è l'SDK vero: non misura nulla, restituisce la connessione così com'è.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
