/*
 * Turns RecyclerView scroll deltas into thresholded up and down events for one listener. Positive
 * dy accumulates in one buffer and any other dy in the other, and a callback fires when a buffer
 * passes its threshold. Each change of direction clears the opposite buffer, so only uninterrupted
 * movement counts.
 */
package ph.norvilor.tangodev.randomwallpaper.scrollrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ScrollRecyclerView extends RecyclerView {
    /**
     * Thresholds must be strictly exceeded: a dy of 30 then 25 sums to 55, which is over 50, so
     * onScrollUp fires once and the buffer restarts at 0.
     */
    private int SCROLL_THRESHOLD_UP = 50;
    private int SCROLL_THRESHOLD_DOWN = 20;
    private int bufferScrollUp = 0;
    private int bufferScrollDown = 0;
    private ScrollRecyclerViewListener listener;

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    private void initScrollListener(){
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final boolean isScrollUp = (dy > 0);

                if (isScrollUp) {

                    bufferScrollDown = 0;
                    bufferScrollUp += dy;

                    if (bufferScrollUp > SCROLL_THRESHOLD_UP) {
                        bufferScrollUp = 0;

                        if (listener != null) {
                            listener.onScrollUp();
                        }
                    }

                } else {

                    bufferScrollUp = 0;
                    // A dy of zero also lands here, clearing the up buffer while adding nothing.
                    // Negating keeps the buffer positive for comparison with the threshold.
                    bufferScrollDown += (-dy);

                    if (bufferScrollDown > SCROLL_THRESHOLD_DOWN) {
                        bufferScrollDown = 0;

                        if (listener != null) {
                            listener.onScrollDown();
                        }
                    }
                }

            }
        });
    }

    /**
     * Clears partial progress toward both thresholds and leaves the listener unchanged.
     */
    public void resetScroll() {
        bufferScrollUp = 0;
        bufferScrollDown = 0;
    }

    public ScrollRecyclerViewListener getListener() {
        return listener;
    }

    public void setListener(ScrollRecyclerViewListener listener) {
        this.listener = listener;
    }

}
