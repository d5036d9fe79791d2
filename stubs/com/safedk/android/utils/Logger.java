/*
 * Stand-in di com.safedk.android.utils.Logger (SafeDK, strumentazione inserita nel build).
 * Non è l'SDK vero: non registra nulla.
 */
package com.safedk.android.utils;

public class Logger {

    private Logger() {
    }

    public static int d(String message) {
        return 0;
    }
}
