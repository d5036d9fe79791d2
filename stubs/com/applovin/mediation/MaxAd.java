/*
 * Stand-in di com.applovin.mediation.MaxAd (AppLovin MAX SDK 11.x).
 * Non è l'SDK vero: il programma non chiama membri di MaxAd, e lo stand-in non carica mai un annuncio.
 */
package com.applovin.mediation;

public interface MaxAd {
}
