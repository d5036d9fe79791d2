package events;

import java.io.Serializable;

/**
 * Evento utilizzato per impostare subito uno sfondo casuale
 */
public class SubscriptionRequest implements Serializable {
}
