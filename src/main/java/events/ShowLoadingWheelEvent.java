package events;

/**
 * Evento utilizzato per mostrare la rotella di caricamento
 */
public class ShowLoadingWheelEvent {
}
