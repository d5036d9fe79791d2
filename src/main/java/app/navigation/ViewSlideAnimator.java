/*
 * Slides a view up out of sight or back into place as scroll direction events arrive, and tracks
 * whether it is currently hidden.
 */
package app.navigation;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import events.ScrollEvent;

public class ViewSlideAnimator {
    private View view;
    /**
     * Keeps slides paired: each direction acts only from the opposite state, so repeated events
     * don't add up. With a step of 48 px, direction 1 takes translation to -48 and direction 2
     * brings it back to 0.
     */
    private boolean hidden;

    public ViewSlideAnimator(View view) {
        this.view = view;
        this.hidden = false;
    }

    public void onScrollDirectionChanged(Context context, ScrollEvent scrollEvent) {
        float defaultStep = WallpaperUtils.getDefaultSizePx(context);

        // direction 1 slides the view up out of sight, direction 2 brings it back
        if(scrollEvent.getDirection() == 1 && !this.hidden) {
            this.hidden = true;
            ViewCompat.animate(this.view).translationYBy(-defaultStep)
                    .setDuration(250).setInterpolator(new LinearInterpolator()).start();
        }
        else if(scrollEvent.getDirection() == 2 && this.hidden) {
            this.hidden = false;
            ViewCompat.animate(this.view).translationYBy(defaultStep)
                    .setDuration(250).setInterpolator(new LinearInterpolator()).start();
        }
    }
}
