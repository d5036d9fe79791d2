package hints;

import android.content.Context;

/**
 * Classe che definisce l'hint da fornire all'utente
 */

public class AppHint {

    // Eventi
    public interface AppHintListener {
        void onHintClick(Context context);
    }

    // Risorse
    private int messageResId;
    private int thumbResId;

    // Evento click
    private AppHintListener listener;

    /**
     * Getters
     */
    public AppHintListener getListener() {
        return listener;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    /**
     * Setter l'evento click dell'hint
     *
     * @param listener Evento click
     */
    public void setListener(AppHintListener listener) {
        this.listener = listener;
    }

    /**
     * Setter risorsa messaggio dell'hint
     *
     * @param messageResId Risorsa messaggio
     */
    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    /**
     * Setter risorsa icona
     *
     * @param thumbResId Risorsa icona
     */
    public void setThumbResId(int thumbResId) {
        this.thumbResId = thumbResId;
    }
}
