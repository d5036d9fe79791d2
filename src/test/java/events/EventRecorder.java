/*
 * Subscribes to the app's EventBus singleton and keeps every posted event in arrival order, then
 * filters them by class. register must be paired with unregister, or the recorder stays subscribed
 * and keeps collecting.
 */
package events;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Test: registra tutti gli eventi pubblicati sull'EventBus finche' resta registrato.
 */
public class EventRecorder {

    public final List<Object> events = new ArrayList<>();

    public static EventRecorder register() {
        EventRecorder recorder = new EventRecorder();
        EventBus.getInstance().register(recorder);
        return recorder;
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    public <T> List<T> of(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    /**
     * Returns the most recently recorded event of the type, or null when none was recorded.
     */
    public <T> T last(Class<T> type) {
        List<T> found = of(type);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public void unregister() {
        EventBus.getInstance().unregister(this);
    }
}
