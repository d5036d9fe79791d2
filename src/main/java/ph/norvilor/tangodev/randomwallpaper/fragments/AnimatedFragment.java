package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;

/**
 * Fragment che prevede un'animazione nel caso in cui deve essere nascosto o mostrato
 */
public class AnimatedFragment extends Fragment {

    /**
     * Metodo da chiamare per dire al fragment di nascondersi
     */
    public void hide(Context context, Animation.AnimationListener listener){

        // No animation here: onAnimationEnd fires at once with a null Animation, so listeners must
        // not read it.
        if(listener != null)
            listener.onAnimationEnd(null);

    }

    /**
     * Metodo da chiamare per dire al fragment di mostrarsi
     */
    public void show(Context context, Animation.AnimationListener listener){

        // Same immediate callback as hide.
        if(listener != null)
            listener.onAnimationEnd(null);

    }

}
