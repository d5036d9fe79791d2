/*
 * Hides the toolbar and the floating button as content scrolls, for subclasses that supply those
 * views through the three abstract getters. onScrollBy keeps a running offset between 0 and the
 * toolbar height and shifts the toolbar container up by that offset. resetScroll zeroes the offset
 * and the stored height, so the height is measured again on the next scroll.
 */
package app.fragments;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Fragment che supporta lo scrolling.
 */
public abstract class BaseScrollFragment extends BaseAnimFragment {

    /**
     * Pixels the toolbar container is shifted up, kept within 0..toolbarHeight by onScrollBy.
     */
    public int scrollOffset = 0;
    public int toolbarHeight = 0;

    /**
     * Imposta lo scrolling di toolbar e fab
     */
    public void onScrollBy(int dy) {
        if (null != getToolbar() && null != getToolbarContainer()) {

            // 0 also means "not measured yet", so the height is read on the first scroll and again
            // after resetScroll.
            if(0 == toolbarHeight) toolbarHeight = getToolbar().getHeight();

            if (0 != dy) {
                if(0 < dy) {
                    // Example: height 56, offset 40, dy 30 gives min(56, 70) = 56, so the toolbar
                    // stops fully hidden.
                    scrollOffset = Math.min(toolbarHeight, scrollOffset + dy);
                } else {
                    scrollOffset = Math.max(0, scrollOffset + dy);
                }
                getToolbarContainer().setTranslationY(-scrollOffset);
            }
        }

        // This runs even when there is no toolbar, and a dy of 0 leaves the button as it is.
        if(null != getFloatingButton() && 0 != dy) {
            if(0 < dy) {
                if(FloatingActionButton.VISIBLE == getFloatingButton().getVisibility()) {
                    getFloatingButton().hide();
                }
            } else {
                if(FloatingActionButton.VISIBLE != getFloatingButton().getVisibility()) {
                    getFloatingButton().show();
                }
            }
        }
    }

    /**
     * Resetta i valori dello scroll.
     */
    public void resetScroll() {
        scrollOffset = 0;
        toolbarHeight = 0;
        getToolbarContainer().setTranslationY(0);
    }

    /**
     * Restituisce il floating action button.
     */
    public abstract FloatingActionButton getFloatingButton();

    /**
     * Restituisce la toolbar da scrollare.
     */
    public abstract View getToolbar();

    /**
     * Restituisce il container della toolbar
     */
    public abstract View getToolbarContainer();

}
