/*
 * Hosts two tabs, favourites and recents, as child fragments in a ViewPager linked to a TabLayout,
 * under a toolbar inside a shadow container. Its root view starts INVISIBLE. show() makes it
 * visible and animates in the toolbar container, the background and the pager, while hide()
 * animates the same three out. Each child page gets this fragment as its scroll listener,
 * selecting a page calls resetScroll, and getToolbar and getToolbarContainer expose the views the
 * scroll-aware parent works with. The toolbar's back arrow does not pop anything itself; it posts
 * a ChangeViewEvent asking the main layout to hide this view.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import com.melnykov.fab.FloatingActionButton;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;

/**
 * Fragment parent dei preferiti e recenti
 */
public class FragmentListaWallpaperPreferitiRecenti extends ScrollAwareParentFragment {

    private Toolbar toolbarFragmentListaWallpaperPreferitiRecenti;
    /**
     * Shadow container that the toolbar slides in and out with, also returned by
     * getToolbarContainer.
     */
    private ZDepthShadowLayout containerToolbarFragmentListaWallpaperPreferitiRecenti;
    private ImageView bgFragmentListaWallpaperPreferitiRecenti;
    private TabLayout tabLayoutFragmentListaWallpaperPreferitiRecenti;
    private ViewPager viewPagerFragmentListaWallpaperPreferitiRecenti;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_wallpaper_preferiti_recenti, container, false);

        toolbarFragmentListaWallpaperPreferitiRecenti = (Toolbar) view.findViewById(R.id.toolbarFragmentListaWallpaperPreferitiRecenti);
        containerToolbarFragmentListaWallpaperPreferitiRecenti = (ZDepthShadowLayout) view.findViewById(R.id.containerToolbarFragmentListaWallpaperPreferitiRecenti);
        bgFragmentListaWallpaperPreferitiRecenti = (ImageView) view.findViewById(R.id.bgFragmentListaWallpaperPreferitiRecenti);
        tabLayoutFragmentListaWallpaperPreferitiRecenti = (TabLayout) view.findViewById(R.id.tabLayoutFragmentListaWallpaperPreferitiRecenti);
        viewPagerFragmentListaWallpaperPreferitiRecenti = (ViewPager) view.findViewById(R.id.viewPagerFragmentListaWallpaperPreferitiRecenti);

        initBackButton();

        initViewPager();

        //Nasconde la view
        view.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * Metodo che inizializza il bottone indietro
     */
    private void initBackButton() {
        // Navigation clicks post an OPERAZIONE_HIDE_VIEW ChangeViewEvent to the bus rather than
        // changing fragments directly, so the bus subscriber decides how the view is hidden.
        toolbarFragmentListaWallpaperPreferitiRecenti.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Cambia la vista nel layout principale
                ChangeViewEvent event = new ChangeViewEvent();
                event.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(event);
            }
        });
    }

    /**
     * Metodo che inizializza il viewpager per la visualizzazioni dell'elenco dei preferiti e recenti
     */
    private void initViewPager() {
        // The child fragment manager nests the pages in this fragment's lifecycle instead of the
        // activity's.
        final FragmentManager fragmentManager = getChildFragmentManager();

        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
        // each page is created once and reused after that.
        viewPagerFragmentListaWallpaperPreferitiRecenti.setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                // Fixed at two pages; getItem and getPageTitle handle exactly positions 0 and 1.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if(position == 0) {
                    // setScrollAwareFragmentListener returns the fragment itself, which allows the
                    // chained call and makes this parent the receiver of the child's notifyScroll
                    // calls.
                    return new FragmentListaWallpaperPreferiti().setScrollAwareFragmentListener(FragmentListaWallpaperPreferitiRecenti.this);
                }
                else if(position == 1) {
                    return new FragmentListaWallpaperRecenti().setScrollAwareFragmentListener(FragmentListaWallpaperPreferitiRecenti.this);
                }
                else {
                    // Not reached while getCount is 2.
                    return null;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if(position == 0) {
                    // Titles become the tab labels through setupWithViewPager.
                    return getString(R.string.headerElencoSfondiPreferiti);
                }
                else if(position == 1) {
                    return getString(R.string.headerElencoSfondiRecenti);
                }
                else {
                    return null;
                }
            }
        });

        viewPagerFragmentListaWallpaperPreferitiRecenti.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Resets the scroll state on each page switch, because the scroll offsets reported by
            // the two lists are independent.
            @Override
            public void onPageSelected(int position) {
                //Resetta lo scroll quando viene selezionata una pagina
                resetScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //Imposta in numero di pagine da tenere in memoria
        viewPagerFragmentListaWallpaperPreferitiRecenti.setOffscreenPageLimit(1);

        //Collega il tab layout con il viewpager
        tabLayoutFragmentListaWallpaperPreferitiRecenti.setupWithViewPager(viewPagerFragmentListaWallpaperPreferitiRecenti);
    }

    /**
     * Metodo che ritorna la referenza al fab
     * @return la referenza al fab
     */
    @Override
    public FloatingActionButton getFab() {
        // This screen has no floating action button, so null is returned.
        return null;
    }

    /**
     * Metodo che ritorna la referenza alla toolbar
     * @return la referenza alla toolbar
     */
    @Override
    public View getToolbar() {
        return toolbarFragmentListaWallpaperPreferitiRecenti;
    }

    /**
     * Metodo che ritorna la referenza al container della toolbar
     * @return la referenza al container della toolbar
     */
    @Override
    public View getToolbarContainer() {
        return containerToolbarFragmentListaWallpaperPreferitiRecenti;
    }

    /**
     * Metodo che mostra il fragment
     */
    @Override
    public void show(final Context context, final Animation.AnimationListener animationListener) {
        // Made visible first so the three animations below can be seen.
        getView().setVisibility(View.VISIBLE);

        // The caller's listener is attached only to the toolbar slide, so its callbacks follow
        // that animation; the other two animations take null.
        RevealAnimationUtils.slideInFomTopView(context, containerToolbarFragmentListaWallpaperPreferitiRecenti, false, animationListener);
        RevealAnimationUtils.fadeInView(context, bgFragmentListaWallpaperPreferitiRecenti, false, null);
        RevealAnimationUtils.slideUpAndFadeInView(context, viewPagerFragmentListaWallpaperPreferitiRecenti, false, 0, null);
    }

    /**
     * Metodo che nasconde il fragment
     */
    @Override
    public void hide(final Context context, final Animation.AnimationListener animationListener) {
        // Here the caller's listener follows the pager animation instead. The root view's
        // visibility is not changed in this method.
        RevealAnimationUtils.slideDownAndFadeOutView(context, viewPagerFragmentListaWallpaperPreferitiRecenti, false, 0, animationListener);
        RevealAnimationUtils.fadeOutView(context, bgFragmentListaWallpaperPreferitiRecenti, false, null);
        RevealAnimationUtils.slideOutFomTopView(context, containerToolbarFragmentListaWallpaperPreferitiRecenti, false, 0, null);
    }
}
