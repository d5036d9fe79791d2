/*
 * Parte degli stand-in di com.applovin.mediation.ads.* (AppLovin MAX SDK): non è una classe dell'SDK.
 * L'errore "no fill" (codice 204, MaxErrorCode.NO_FILL nell'SDK vero) che gli stand-in riportano a ogni caricamento.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxError;

final class NoFillError implements MaxError {

    static final int NO_FILL = 204;

    @Override
    public int getCode() {
        return NO_FILL;
    }

    @Override
    public String getMessage() {
        return "No Fill";
    }
}
