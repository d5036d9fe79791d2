/*
 * Stand-in di com.safedk.android.internal.DexBridge (SafeDK, strumentazione inserita nel build).
 * Non è l'SDK vero: non fa nulla.
 */
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {

    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
        // strumentazione SafeDK: nulla da fare
    }
}
