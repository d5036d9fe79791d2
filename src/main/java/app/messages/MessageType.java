package app.messages;

// Tipo di messaggio mostrato nello snackbar
public enum MessageType {
    SUCCESS,
    ERROR,
    NEUTRAL
}
