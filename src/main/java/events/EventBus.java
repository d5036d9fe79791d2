/*
 * Supplies one shared Otto event bus, built lazily on the first getInstance call.
 */
package events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBus extends Bus {

    private static EventBus eventBus;

    private EventBus() {
        // ANY turns off Otto's thread check, so posting and registering work from any thread, not
        // just the main one.
        super(ThreadEnforcer.ANY);
    }

    public static EventBus getInstance(){
        if(eventBus == null){
            eventBus = new EventBus();
        }
        return eventBus;
    }
}
