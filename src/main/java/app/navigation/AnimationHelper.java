/*
 * Plays view animations loaded from XML animation resources. Each public method picks one resource
 * and passes it to runAnimationWithOffset, along with the caller's view, the duration flag, an
 * optional start delay and a listener. runAnimationWithOffset loads the animation, overrides its
 * duration, delay and interpolator, and starts it on the view. Methods without an offset go
 * through runAnimation, which passes a delay of zero. createInterpolator is also used by
 * SlideFadeItemAnimator, so list items and views share the same easing curve.
 */
package app.navigation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import ph.norvilor.tangodev.randomwallpaper.R;

public class AnimationHelper {
    /*
     * Metodo che esegue le animazioni
     * In formato: launchAnimationId, Contesto chiamante, View dove eseguire l'animazione, Parametro flag shortAnimationDuration, Offset, Listener
     */
    private static void runAnimationWithOffset(int animationId, Context context, View target, boolean shortAnimationDuration, int animationShowOffset, AnimationListener callback) {
        // The flag picks one of two fixed lengths: 200 ms when true and 500 ms when false. Because
        // setDuration runs after loading, this replaces whatever duration the XML resource
        // declares.
        int animationDuration;

        if (shortAnimationDuration) {
            animationDuration = 200;
        } else {
            animationDuration = 500;
        }

        //Impostazione dell'offset
        Animation animation = AnimationUtils.loadAnimation(context, animationId);
        animation.setDuration(animationDuration);
        // The offset is a delay in milliseconds before the animation begins. For example,
        // slideUpFadeIn with an offset of 100 and the short flag waits 100 ms and then runs for
        // 200 ms.
        animation.setStartOffset(animationShowOffset);
        // A new interpolator instance is created on every call, so no two animations share
        // interpolator state.
        animation.setInterpolator(createInterpolator());
        // A null listener is allowed and leaves the animation without callbacks.
        if (callback != null) {
            animation.setAnimationListener(callback);
        }
        target.startAnimation(animation);
    }

    //Come per il runAnimationWithOffset, senza offset
    private static void runAnimation(int animationId, Context context, View target, boolean shortAnimationDuration, AnimationListener callback) {
        runAnimationWithOffset(animationId, context, target, shortAnimationDuration, 0, callback);
    }

    public static void fadeIn(Context context, View target, boolean shortAnimationDuration, AnimationListener callback) {
        runAnimation(R.anim.fade_in, context, target, shortAnimationDuration, callback);
    }

    public static void fadeOut(Context context, View target, boolean shortAnimationDuration, AnimationListener callback) {
        runAnimation(R.anim.fade_out, context, target, shortAnimationDuration, callback);
    }

    /**
     * Returns a fresh FastOutSlowInInterpolator on each call; it starts quickly and eases into the
     * end.
     */
    public static Interpolator createInterpolator() {
        return new FastOutSlowInInterpolator();
    }

    public static void slideDownFadeIn(Context context, View target, boolean shortAnimationDuration, int animationShowOffset, AnimationListener callback) {
        runAnimationWithOffset(R.anim.slide_down_n_fade_in, context, target, shortAnimationDuration, animationShowOffset, callback);
    }

    public static void slideDownFadeOut(Context context, View target, boolean shortAnimationDuration, int animationShowOffset, AnimationListener callback) {
        runAnimationWithOffset(R.anim.slide_down_n_fade_out, context, target, shortAnimationDuration, animationShowOffset, callback);
    }

    public static void slideLeft(Context context, View target, boolean shortAnimationDuration, AnimationListener callback) {
        runAnimation(R.anim.slide_left, context, target, shortAnimationDuration, callback);
    }

    public static void slideOutRight(Context context, View target, boolean shortAnimationDuration, AnimationListener callback) {
        runAnimation(R.anim.slide_out_right, context, target, shortAnimationDuration, callback);
    }

    public static void slideUpFadeIn(Context context, View target, boolean shortAnimationDuration, int animationShowOffset, AnimationListener callback) {
        runAnimationWithOffset(R.anim.slide_up_n_fade_in, context, target, shortAnimationDuration, animationShowOffset, callback);
    }

    public static void slideUpFadeOut(Context context, View target, boolean shortAnimationDuration, int animationShowOffset, AnimationListener callback) {
        runAnimationWithOffset(R.anim.slide_up_n_fade_out, context, target, shortAnimationDuration, animationShowOffset, callback);
    }


}
