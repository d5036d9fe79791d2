package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.support.v4.app.Fragment;

/**
 * Base for pages inside a ScrollAwareParentFragment. It forwards scroll and reset requests to the
 * parent; with no parent set, both calls do nothing.
 */
public class ScrollAwareChildFragment extends Fragment
{
    protected ScrollAwareParentFragment scrollAwareParentFragment;

    /**
     * Aggiunge un listener
     *
     * @param scrollAwareParentFragment Listener da associare al Fragment ScrollAware
     * @return Fragment, questo stesso oggetto
     */
    public Fragment setScrollAwareFragmentListener(ScrollAwareParentFragment scrollAwareParentFragment)
    {
        // Returns this so the call can be chained right after construction, as the pager adapter
        // does.
        this.scrollAwareParentFragment = scrollAwareParentFragment;
        return this;
    }

    /**
     * Notifica un cambiamento di scroll al parent listener
     *
     * @param scrollDirection Direzione dello scroll
     */
    public void notifyScroll(int scrollDirection)
    {
        if (scrollAwareParentFragment != null)
            scrollAwareParentFragment.onScroll(scrollDirection);
    }

    /**
     * Richiede un reset dei dati sullo scroll al parent
     *
     */
    public void requestResetScroll()
    {
        if (scrollAwareParentFragment != null)
            scrollAwareParentFragment.resetScroll();
    }

}
