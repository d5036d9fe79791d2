/*
 * Stand-in di com.applovin.mediation.MaxError (AppLovin MAX SDK 11.x).
 * Non è l'SDK vero: solo codice e messaggio dell'errore.
 */
package com.applovin.mediation;

public interface MaxError {

    int getCode();

    String getMessage();
}
