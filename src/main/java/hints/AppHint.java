package hints;

import android.content.Context;

/**
 * Classe che definisce l'hint da fornire all'utente
 */

public class AppHint {

    // Eventi
    public interface AppHintAction {
        void execute(Context context);
    }

    // Risorse
    private int messageResId;
    private int thumbResId;

    // Evento click
    private AppHintAction action;

    /**
     * Getters
     */
    public AppHintAction getAction() {
        return action;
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
     * @param action Evento click
     */
    public void setAction(AppHintAction action) {
        this.action = action;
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
