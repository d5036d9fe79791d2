package events;

/**
 * Evento inviato quando un acquisto non va a buon fine
 */
public class FailedPurchaseEvent {

    private final Throwable reason;

    public FailedPurchaseEvent(Throwable reason) {
        this.reason = reason;
    }

    public Throwable getReason() {
        return reason;
    }
}
