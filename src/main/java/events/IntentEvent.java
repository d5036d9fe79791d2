/*
 * Carries a single Intent, fixed at construction, for a receiver to start.
 */
package events;

import android.content.Intent;

/**
 * Evento utilizzato per avviare un'activity
 */
public class IntentEvent {

    private final Intent intent;

    public IntentEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
