package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.view.View;

import com.melnykov.fab.FloatingActionButton;

/**
 * Slides the toolbar container up by the amount scrolled and hides or shows the fab by scroll
 * direction. Subclasses supply the views, and may return null to opt out.
 */
public abstract class ScrollAwareParentFragment extends AnimatedFragment
{

    /**
     * Pixels of toolbar currently hidden, kept between 0 and maxHiddenToolbar.
     */
    public int currentHiddenToolbar = 0;
    public int maxHiddenToolbar = 0;

    public abstract View getToolbar();

    public abstract View getToolbarContainer();

    public abstract FloatingActionButton getFab();

    /**
     * Metodo dei parent per far scorrere toolbar/fab su o giù in base allo scroll.
     *
     * @param scrollDirection Direzione dello scroll
     */
    public void onScroll(int scrollDirection)
    {

        //Animo l'uscita e l'entrata della toolbar
        if (getToolbar() != null && getToolbarContainer() != null)
        {
            // The height is read on the first scroll. If it is still 0, it is read again on the
            // next call.
            if (maxHiddenToolbar == 0)
                maxHiddenToolbar = getToolbar().getHeight();
            if (scrollDirection != 0)
            {
                if (scrollDirection > 0)
                {
                    // scrollDirection is used as a pixel delta. With a height of 56 and 50 hidden,
                    // +10 gives 56; then -60 gives 0.
                    currentHiddenToolbar = Math.min(maxHiddenToolbar, currentHiddenToolbar + scrollDirection);
                }
                else
                {
                    currentHiddenToolbar = Math.max(0, currentHiddenToolbar + scrollDirection);
                }
                getToolbarContainer().setTranslationY(-currentHiddenToolbar);
            }
        }

        if (getFab() != null)
        {
            //Animo il fab
            if (scrollDirection != 0)
            {
                if (scrollDirection > 0)
                {
                    if (getFab().isVisible())
                        getFab().hide();
                }
                else
                {
                    if (!getFab().isVisible())
                        getFab().show();
                }
            }
        }
    }


    /**
     * Resetta i dati sullo scroll verticale e riporta alla posizione di partenza la toolbar
     *
     */
    public void resetScroll()
    {
        // The maximum is cleared too, so the height is measured again on the next scroll.
        currentHiddenToolbar = 0;
        maxHiddenToolbar = 0;
        getToolbarContainer().setTranslationY(0);
    }
}
