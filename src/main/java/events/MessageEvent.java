/*
 * Carries a message for the user as a string resource id plus a MessageType of SUCCESS, ERROR or
 * NEUTRAL, both fixed at construction.
 */
package events;

import app.messages.MessageType;

/**
 * Evento utilizzato per mostrare un messaggio all'utente
 */
public class MessageEvent {

    /**
     * A resource id, not text; the receiver has to resolve it through a Context.
     */
    private final int messageRes;

    private final MessageType type;

    public MessageEvent(int messageRes, MessageType type) {
        this.messageRes = messageRes;
        this.type = type;
    }

    public int getMessageRes() {
        return messageRes;
    }

    public MessageType getType() {
        return type;
    }
}
