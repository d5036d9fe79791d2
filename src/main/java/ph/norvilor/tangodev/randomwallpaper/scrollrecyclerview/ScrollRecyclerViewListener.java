/*
 * Receives ScrollRecyclerView's thresholded scroll-up and scroll-down events.
 */
package ph.norvilor.tangodev.randomwallpaper.scrollrecyclerview;

public interface ScrollRecyclerViewListener {
    void onScrollUp();
    void onScrollDown();
}
