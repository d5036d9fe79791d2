package ph.norvilor.tangodev.randomwallpaper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver registrato a runtime da ShakeService: avvisa il listener quando lo schermo
 * si spegne o si riaccende, così l'accelerometro resta fermo a schermo spento.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    public interface Listener {
        void onScreenOff();

        void onScreenOn();
    }

    private final Listener listener;

    public ScreenStateReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            listener.onScreenOn();
        }
    }
}
