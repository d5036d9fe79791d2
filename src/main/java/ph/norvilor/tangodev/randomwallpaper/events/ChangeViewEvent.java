/*
 * Mutable event bean that names which screen to act on, whether to show or hide it, and an
 * optional Bundle of arguments for it. The screen is one of the string identifiers below, the
 * operation one of the two integer codes, and the Bundle entries use the KEY_ constants. With no
 * constructor, all three fields start at their defaults and must be filled through the setters.
 */
package ph.norvilor.tangodev.randomwallpaper.events;

import android.os.Bundle;

public class ChangeViewEvent {

    /**
     * Screen identifiers for viewToShow; each constant's value is exactly its own name.
     */
    public static final String MAIN_MENU = "MAIN_MENU";
    public static final String GALLERY_PICKER_PRO = "GALLERY_PICKER_PRO";
    public static final String ELENCO_WALLPAPER = "ELENCO_WALLPAPER";
    public static final String ELENCO_WALLPAPER_PREFERITI_RECENTI = "ELENCO_WALLPAPER_PREFERITI_RECENTI";
    public static final String DETTAGLIO_WALLPAPER = "DETTAGLIO_WALLPAPER";
    public static final String IMPOSTAZIONI_ROTAZIONE = "IMPOSTAZIONI_ROTAZIONE";
    public static final String MIEI_SFONDI = "MIEI_SFONDI";
    public static final String STORE = "STORE";
    public static final String FAQ = "FAQ";
    public static final String INFO = "INFO";
    public static final String DEV = "DEV";

    /**
     * Keys for entries in the arguments Bundle.
     */
    public static final String KEY_TIPO_WALLPAPER = "KEY_TIPO_WALLPAPER";
    public static final String KEY_ID_WALLPAPER_PREFERITO = "KEY_ID_WALLPAPER_PREFERITO";
    public static final String KEY_ID_WALLPAPER_LOCALE = "KEY_ID_WALLPAPER_LOCALE";
    public static final String KEY_WALLPAPER = "KEY_WALLPAPER";
    public static final String KEY_TIPO_EFFECT = "KEY_TIPO_EFFECT";

    /**
     * Values for operazione; the field defaults to 0, which matches neither code until
     * setOperazione is called.
     */
    public static final int OPERAZIONE_SHOW_VIEW = 1;
    public static final int OPERAZIONE_HIDE_VIEW = 2;


    /**
     * Identificativo del fragment da mostrare
     */
    private String viewToShow;

    /**
     * Operazione da effettuare (mostra/nascondi)
     */
    private int operazione;

    /**
     * Bundle con gli argomenti da passare al fragment
     */
    private Bundle arguments;

    /**
     * Null unless setArguments has been called.
     */
    public Bundle getArguments() {
        return arguments;
    }

    public int getOperazione() {
        return operazione;
    }

    public String getViewToShow() {
        return viewToShow;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setOperazione(int operazione) {
        this.operazione = operazione;
    }

    public void setViewToShow(String viewToShow) {
        this.viewToShow = viewToShow;
    }
}
