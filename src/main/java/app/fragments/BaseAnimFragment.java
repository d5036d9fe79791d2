/*
 * Default enter and exit hooks without animation: each calls the listener's onAnimationEnd at
 * once, with a null Animation, and subclasses override them to animate their views.
 */
package app.fragments;

import android.content.Context;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

public class BaseAnimFragment extends Fragment {

    public void animateExit(final Context context, Animation.AnimationListener onAnimationEnd) {

        if (onAnimationEnd != null) {
            onAnimationEnd.onAnimationEnd(null);
        }

    }

    public void animateEnter(final Context context, Animation.AnimationListener onAnimationEnd) {

        if (onAnimationEnd != null) {
            onAnimationEnd.onAnimationEnd(null);
        }


    }

}
