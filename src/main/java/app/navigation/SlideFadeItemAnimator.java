/*
 * Animates RecyclerView items as they are added, sliding them in from slightly to the right while
 * fading in, each delayed according to its adapter position. Removed items slide out to the right
 * while fading out.
 */
package app.navigation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

public class SlideFadeItemAnimator
        extends BaseItemAnimator {

    /**
     * Each position's add animation starts this many milliseconds after the previous position's.
     */
    private final int staggerDelay = 200; // Millisecondi

    /**
     * Subtracted from the adapter position when computing the add delay.
     */
    private int positionOffset = 0;

    public SlideFadeItemAnimator() {
        setAddDuration(400);
        setRemoveDuration(400);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        // For position 3 the delay is (3 - 0) * 200 = 600 ms. A position of -1 would give -200,
        // which max clamps to 0.
        long delay = Math.max((holder.getBindingAdapterPosition()-positionOffset) * staggerDelay, 0); //max to avoid negative delays
        holder.itemView.animate().setInterpolator(AnimationHelper.createInterpolator())
                .translationX(0)
                .alpha(1f)
                .setDuration(getAddDuration())
                .setStartDelay(delay)
                .setListener(new DefaultAddAnimatorListener(holder))
                .start();
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        // Removal moves the item a full width to the right, so it leaves the visible area while
        // fading out.
        holder.itemView.animate().setInterpolator(AnimationHelper.createInterpolator())
                .translationX(holder.itemView.getWidth())
                .alpha(0)
                .setDuration(getRemoveDuration())
                .setListener(new DefaultRemoveAnimatorListener(holder))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Start slightly shifted to the right and fully transparent
        holder.itemView.setTranslationX((float) (holder.itemView.getWidth()*0.1));
        // The item begins shifted right by 10% of its width and fully transparent; animateAddImpl
        // then moves it back to 0 at full opacity.
        holder.itemView.setAlpha(0);
    }
}
