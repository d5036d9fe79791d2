/*
 * Drives the add and remove animations of RecyclerView cards on top of BaseItemAnimator. Before an
 * add, preAnimateAddImpl moves the card down by its own height and makes it fully transparent;
 * animateAddImpl then slides it back to translation 0 and fades it in, with each start delayed
 * according to its adapter position minus offset. A remove slides the card out, either right by
 * its width or up by its height, while fading it, as chosen by removeDirection. Callers set offset
 * and direction before the animations run.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

/**
 * Custom item animator per animare i passaggi dallo stato una card (un elemento nella lista) allo
 * stato successivo.
 */
public class CustomItemAnimator extends BaseItemAnimator {

    /**
     * Milliseconds of extra start delay for each adapter position past offset.
     */
    private final int delayCoeff = 200;

    /**
     * Adapter position that starts with no delay; positions before it are also clamped to no
     * delay.
     */
    private int offset = 0;

    public static final int REMOVE_DIRECTION_UP = 1;
    public static final int REMOVE_DIRECTION_RIGHT = 2;

    /**
     * Any value other than REMOVE_DIRECTION_RIGHT takes the upward slide branch in
     * animateRemoveImpl.
     */
    private int removeDirection = REMOVE_DIRECTION_RIGHT;

    public CustomItemAnimator() {
        setAddDuration(400);
        setRemoveDuration(400);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        int pos = holder.getAdapterPosition();

        // Example: offset 2 and position 5 give (5 - 2) * 200 = 600 ms; position 1 gives -200,
        // which is clamped to 0.
        long delay = Math.max((pos - offset) * delayCoeff, 0);

        ViewCompat.animate(holder.itemView)
                .setInterpolator(RevealAnimationUtils.getInterpolator())
                .translationY(0)
                .alpha(1)
                .setDuration(getAddDuration())
                .setStartDelay(delay)
                .setListener(new DefaultAddVpaListener(holder))
                .start();
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        ViewPropertyAnimatorCompat animation = null;

        if (removeDirection == REMOVE_DIRECTION_RIGHT) {
            animation = ViewCompat.animate(holder.itemView)
                    .setInterpolator(RevealAnimationUtils.getInterpolator())
                    .translationX(holder.itemView.getWidth())
                    .alpha(0)
                    .setDuration(getRemoveDuration())
                    .setListener(new DefaultRemoveVpaListener(holder));
        }
        else {
            animation = ViewCompat.animate(holder.itemView)
                    .setInterpolator(RevealAnimationUtils.getInterpolator())
                    .translationY(-holder.itemView.getHeight())
                    .alpha(0)
                    .setDuration(getRemoveDuration())
                    .setListener(new DefaultRemoveVpaListener(holder));
        }

        animation.start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // The starting offset is the view's own height, so each card rises by exactly its height
        // back to translationY 0.
        ViewCompat.setTranslationY(holder.itemView, holder.itemView.getHeight());
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRemoveDirection(int removeDirection) {
        this.removeDirection = removeDirection;
    }
}
