/*
 * A page with two tabs, favourites and recent wallpapers, shown in a ViewPager linked to a
 * TabLayout, under a toolbar that hides on scroll. Each tab's list fragment is created with this
 * page passed to withListener, and changing tab calls the inherited resetScroll. The root view
 * starts invisible, and animateEnter reveals it. The toolbar navigation posts a DialogEvent on the
 * bus to close the page.
 */
package app.fragments;

import app.navigation.AnimationHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import events.DialogEvent;
import events.EventBus;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Pagina lista wallpaper multi tab (preferiti e recenti).
 */
public class WallpaperListPagerFragment extends BaseScrollFragment {

    private Toolbar toolbar;
    private LinearLayout toolbarContainer;

    private ImageView background;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Imposta il view pager per contenere i fragment che ospitano le liste dei wallpaper.
     */
    private void setupPager() {

        FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment manager makes the tab fragments children of this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public Fragment getItem(int position) {

                // Position 0 is favourites and 1 is recent; getCount limits positions to these
                // two.
                if (0 == position) {
                    return new FavoritesWallpaperFragment().withListener(WallpaperListPagerFragment.this);
                } else if (1 == position) {
                    return new RecentWallpapersFragment().withListener(WallpaperListPagerFragment.this);
                }

                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {

                if (0 == position) {
                    return getString(R.string.headerElencoSfondiPreferiti);
                } else if (1 == position) {
                    return getString(R.string.headerElencoSfondiRecenti);
                }

                return null;
            }

            @Override
            public int getCount() {
                // Must match the positions handled in getItem and getPageTitle.
                return 2;
            }

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Quando cambia pagina resetta lo scroll
                WallpaperListPagerFragment.this.resetScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });
        // With two pages, a limit of 1 keeps both tab fragments alive, so switching tabs does not
        // recreate their lists.
        viewPager.setOffscreenPageLimit(1);

        // Tab labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Anima la scomparsa delle view della pagina
     */
    @Override
    public void animateExit(Context context, Animation.AnimationListener listener) {
        // Only the pager animation carries the caller's listener; the background and toolbar
        // animate alongside it.
        AnimationHelper.slideDownFadeOut(context, viewPager, false, 0, listener);

        AnimationHelper.fadeOut(context, background, false, null);

        AnimationHelper.slideUpFadeOut(context, toolbarContainer, false, 0, null);
    }

    /**
     * Rende visibile la pagina e ne anima la comparsa
     */
    @Override
    public void animateEnter(Context context, Animation.AnimationListener listener) {

        // Undoes the INVISIBLE set in onCreateView; getView is non-null only after onCreateView
        // has returned.
        getView().setVisibility(View.VISIBLE);

        // Here the toolbar animation carries the caller's listener.
        AnimationHelper.slideDownFadeIn(context, toolbarContainer, false, 0, listener);

        AnimationHelper.fadeIn(context, background, false, null);

        AnimationHelper.slideUpFadeIn(context, viewPager, false, 0, null);

    }

    /**
     * Imposta la gerarchia della view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_lista_wallpaper_preferiti_recenti, container, false);

        toolbar = rootView.findViewById(R.id.toolbarFragmentListaWallpaperPreferitiRecenti);
        toolbarContainer = rootView.findViewById(R.id.containerToolbarFragmentListaWallpaperPreferitiRecenti);

        background = rootView.findViewById(R.id.bgFragmentListaWallpaperPreferitiRecenti);

        tabLayout = rootView.findViewById(R.id.tabLayoutFragmentListaWallpaperPreferitiRecenti);
        viewPager = rootView.findViewById(R.id.viewPagerFragmentListaWallpaperPreferitiRecenti);

        // Both setups use the views looked up above, so they must run after them.
        setupToolbar();
        setupPager();

        // Nasconde la view, resa visibile da animateEnter
        rootView.setVisibility(View.INVISIBLE);

        return rootView;
    }

    /**
     * Imposta la configurazione della toolbar.
     */
    private void setupToolbar() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Segnala l'evento di chiusura tramite l'event bus
                final DialogEvent close = new DialogEvent();
                // The same DialogEvent type 2 that PurchaseSuccessDialogFragment posts from its
                // close handlers.
                close.setType(2);
                EventBus.getInstance().post(close);
            }
        });
    }

    @Override
    public FloatingActionButton getFloatingButton() {
        // No floating button, so onScrollBy in BaseScrollFragment skips the button logic and moves
        // only the toolbar.
        return null;
    }

    @Override
    public View getToolbar() {
        return toolbar;
    }

    @Override
    public View getToolbarContainer() {
        return toolbarContainer;
    }

}
