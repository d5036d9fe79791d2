/*
 * Moves a view up by the snackbar's height when a snackbar appears and back down when it hides, so
 * the two do not overlap, using a flag to keep the shifts paired.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;

import ph.norvilor.tangodev.randomwallpaper.events.SnackbarEvent;

public class SnackBarAwareView {
	private View view;
	/**
	 * True while the view is shifted up; a show or hide event that matches the current state is
	 * ignored, so the offset never builds up.
	 */
	private boolean isTraslatedUp;

	public SnackBarAwareView(View view) {
		this.view = view;
		isTraslatedUp = false;
	}

	public void onSnackBarEvent(Context context, SnackbarEvent snackbarEvent) {
		float snackBarHeight = CommonUtils.getSnackBarPixelHeight(context);

		// operation 1: snackbar shown, operation 2: snackbar hidden
		if (snackbarEvent.getOperation() == 1 && !isTraslatedUp) {
			isTraslatedUp = true;
			ViewCompat.animate(view)
					  .translationYBy(-snackBarHeight)
					  .setDuration(250)
					  .setInterpolator(new LinearInterpolator())
					  .start();
		} else if (snackbarEvent.getOperation() == 2 && isTraslatedUp) {
			isTraslatedUp = false;
			ViewCompat.animate(view)
					  .translationYBy(snackBarHeight)
					  .setDuration(250)
					  .setInterpolator(new LinearInterpolator())
					  .start();
		}
	}
}
