package events;

/**
 * Evento utilizzato per nascondere la rotella di caricamento con l'esito dell'operazione
 */
public class HideLoadingWheelEvent {

    private final boolean success;

    public HideLoadingWheelEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
