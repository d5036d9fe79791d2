package ph.norvilor.tangodev.randomwallpaper.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBus {

    private static Bus eventBus;

    public static Bus getInstance(){
        if(eventBus == null){
            eventBus = new Bus(ThreadEnforcer.ANY);
        }
        return eventBus;
    }
}
