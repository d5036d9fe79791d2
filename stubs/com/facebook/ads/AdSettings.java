/*
 * Stand-in di com.facebook.ads.AdSettings (Meta Audience Network SDK).
 * Non è l'SDK vero: le opzioni di trattamento dei dati vengono solo conservate.
 */
package com.facebook.ads;

public class AdSettings {

    private static String[] dataProcessingOptions;

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options != null ? options.clone() : null;
    }
}
