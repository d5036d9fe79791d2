package events;

/**
 * Evento inviato quando cambia una preferenza (chiave di AcquisitionContext)
 */
public class PreferenceChangedEvent {

    private final String key;

    public PreferenceChangedEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
