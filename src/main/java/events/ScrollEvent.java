package events;

/**
 * Evento inviato quando compare (1) o scompare (2) lo snackbar
 */
public class ScrollEvent {

    private final int direction;

    public ScrollEvent(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }
}
