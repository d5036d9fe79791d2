/*
 * Forwards scroll offsets and refresh requests to an optional BaseScrollFragment. The listener is
 * set through withListener, which returns this for chaining; with no listener set, both
 * notifications do nothing.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

public class ListenerFragment extends Fragment {

    protected BaseScrollFragment listener;

    public void notifyScrollBy(int dy) {
        if (listener != null) {
            listener.onScrollBy(dy);
        }
    }

    public void notifyRefresh() {
        if (listener != null) {
            listener.resetScroll();
        }
    }

    public Fragment withListener(BaseScrollFragment fragment) {
        this.listener = fragment;
        return this;
    }
}
