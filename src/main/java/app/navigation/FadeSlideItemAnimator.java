/*
 * RecyclerView item animator with 400 ms add and remove animations. Added items start 10% of their
 * height lower and fully transparent, then slide up and fade in, with each item delayed according
 * to its adapter position. Removed items slide up by their full height while fading out.
 */
package app.navigation;

import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

public class FadeSlideItemAnimator extends BaseItemAnimator {

    /**
     * Milliseconds added per adapter position past startPosition.
     */
    private final int staggerDelay = 200;
    private int startPosition = 0;

    public FadeSlideItemAnimator() {
        super();
        setAddDuration(400);
        setRemoveDuration(400);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        // Example: with startPosition 10, the item at position 12 waits (12-10)*200 = 400 ms.
        // Positions at or before startPosition clamp to 0 and start at once.
        final long staggered = Math.max(((holder.getBindingAdapterPosition() - startPosition) * staggerDelay), 0);
        holder.itemView.animate()
                .setInterpolator(AnimationHelper.createInterpolator())
                .translationY(0)
                .alpha(1)
                .setDuration(getAddDuration())
                .setStartDelay(staggered)
                .setListener(new DefaultAddAnimatorListener(holder))
                .start();
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        holder.itemView.animate()
                .setInterpolator(AnimationHelper.createInterpolator())
                .translationY(-holder.itemView.getHeight())
                .alpha(0)
                .setDuration(getRemoveDuration())
                .setListener(new DefaultRemoveAnimatorListener(holder))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(final RecyclerView.ViewHolder holder) {
        // Sets the starting state that animateAddImpl then animates back to translation 0 and
        // alpha 1.
        holder.itemView.setTranslationY((float) (holder.itemView.getHeight() * 0.1));
        holder.itemView.setAlpha(0);
    }

    /**
     * Moving the start position lets items added later begin their stagger from zero delay instead
     * of waiting for earlier positions.
     */
    public void setStartPosition(final int startPosition) {
        this.startPosition = startPosition;
    }
}
