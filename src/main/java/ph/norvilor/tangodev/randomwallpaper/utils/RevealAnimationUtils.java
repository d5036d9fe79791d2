/*
 * Plays view animations loaded from XML animation resources, with each public method picking one
 * resource and forwarding it to a shared private helper. The helper replaces the resource's timing
 * with one of two fixed durations, an optional start delay and a fast-out-slow-in interpolator. It
 * attaches the caller's listener when one is given and starts the animation on the view. No state
 * is kept between calls.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import ph.norvilor.tangodev.randomwallpaper.R;

public class RevealAnimationUtils {
	/**
	 * Used when callers pass fast=true and 500 ms otherwise, so a fade with fast=false and a start
	 * offset of 100 finishes 600 ms after the call.
	 */
	public static final int FAST_ANIMATION_DURATION = 200; // in ms
	public static final int NORMAL_ANIMATION_DURATION = 500; // in ms

	/**
	 * Builds and starts one animation. The duration and interpolator set here override what the
	 * XML declares, so changing the timing inside the resource has no effect on animations started
	 * through this class.
	 */
	private static void executeAnimation(int idAnim, Context context, View view, boolean fast, int startOffset, Animation.AnimationListener animationListener) {
		int duration;
		if (fast) {
			duration = FAST_ANIMATION_DURATION;
		} else {
			duration = NORMAL_ANIMATION_DURATION;
		}

		Animation anim = AnimationUtils.loadAnimation(context, idAnim);
		anim.setDuration(duration);
		// The start offset is a delay in milliseconds before the animation begins; entry points
		// without an offset pass 0 through the shorter overload.
		anim.setStartOffset(startOffset);
		anim.setInterpolator(getInterpolator());
		// Skipping null lets callers pass null when they need no start or end callback.
		if (animationListener != null) {
			anim.setAnimationListener(animationListener);
		}

		// A view holds one animation at a time, so this replaces any animation already set on the
		// view.
		view.startAnimation(anim);
	}

	/**
	 * Overload for the entry points that take no start offset, so their animation begins
	 * immediately.
	 */
	private static void executeAnimation(int idAnim, Context context, View view, boolean fast, Animation.AnimationListener animationListener) {
		executeAnimation(idAnim, context, view, fast, 0, animationListener);
	}

	public static void fadeInView(Context context, View view, boolean fast, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.fade_in, context, view, fast, animationListener);
	}

	public static void fadeOutView(Context context, View view, boolean fast, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.fade_out, context, view, fast, animationListener);
	}

	/**
	 * Returns a new interpolator instance on each call rather than a shared one.
	 */
	public static Interpolator getInterpolator() {
		return new FastOutSlowInInterpolator();
	}

	/**
	 * The offset variants let callers stagger several views; for example, offsets 0, 100 and 200
	 * with fast=true give three 200 ms animations that start 100 ms apart.
	 */
	public static void slideDownAndFadeInView(Context context, View view, boolean fast, int startOffset, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.slide_down_n_fade_in, context, view, fast, startOffset, animationListener);
	}

	public static void slideDownAndFadeOutView(Context context, View view, boolean fast, int startOffset, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.slide_down_n_fade_out, context, view, fast, startOffset, animationListener);
	}

	public static void slideInFomTopView(Context context, View view, boolean fast, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.slide_down, context, view, fast, animationListener);
	}

	public static void slideInFromRightView(Context context, View view, boolean fast, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.slide_left, context, view, fast, animationListener);
	}

	public static void slideOutFomTopView(Context context, View view, boolean fast, int startOffset, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.slide_up, context, view, fast, startOffset, animationListener);
	}

	public static void slideOutToRightView(Context context, View view, boolean fast, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.slide_out_right, context, view, fast, animationListener);
	}

	public static void slideUpAndFadeInView(Context context, View view, boolean fast, int startOffset, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.slide_up_n_fade_in, context, view, fast, startOffset, animationListener);
	}

	public static void slideUpAndFadeOutView(Context context, View view, boolean fast, int startOffset, Animation.AnimationListener animationListener) {
		executeAnimation(R.anim.slide_up_n_fade_out, context, view, fast, startOffset, animationListener);
	}
}
