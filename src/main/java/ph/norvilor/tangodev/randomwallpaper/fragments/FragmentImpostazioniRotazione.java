/*
 * Hosts the rotation settings as three tabs (general, sources, effects) in a view pager below a
 * toolbar and a tab strip, and animates them in and out. Each page is created with this fragment
 * as its scroll listener, and switching pages resets the inherited scroll state. The toolbar back
 * icon posts a hide-view event rather than navigating by itself. The root view starts invisible,
 * and show makes it visible before animating.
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

public class FragmentImpostazioniRotazione extends ScrollAwareParentFragment {

    private ViewPager viewPagerFragmentimpostazioniRotazione;
    private TabLayout tabLayoutFragmentimpostazioniRotazione;
    private Toolbar toolbarFragmentimpostazioniRotazione;
    private ZDepthShadowLayout containerToolbarFragmentimpostazioniRotazione;
    private ImageView bgFragmentimpostazioniRotazione;

    public FragmentImpostazioniRotazione() {

    }

    private void initBackButton() {

        toolbarFragmentimpostazioniRotazione.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangeViewEvent changeViewEvent = new ChangeViewEvent();
                changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(changeViewEvent);
            }
        });
    }

    private void initViewPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                // This count must match the branches in getItem and getPageTitle, which return
                // null for any other position.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {

                // Each page receives this fragment through setScrollAwareFragmentListener, whose
                // Fragment result is returned directly.
                if (position == 0) {
                    //Schermata generali
                    return new FragmentImpostazioniRotazioneGenerali().setScrollAwareFragmentListener(FragmentImpostazioniRotazione.this);
                } else if (position == 1) {
                    //Schermata sources
                    return new FragmentImpostazioniRotazioneSources().setScrollAwareFragmentListener(FragmentImpostazioniRotazione.this);
                } else if (position == 2) {
                    //Schermata effects
                    return new FragmentImpostazioniRotazioneEffects().setScrollAwareFragmentListener(FragmentImpostazioniRotazione.this);
                } else {
                    return null;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {

                if (position == 0) {
                    return FragmentImpostazioniRotazione.this.getString(R.string.impostazioniSezioneGenerali);
                }
                if (position == 1) {
                    return FragmentImpostazioniRotazione.this.getString(R.string.impostazioniSezioneSources);
                }
                if (position == 2) {
                    return FragmentImpostazioniRotazione.this.getString(R.string.impostazioniSezioneEffects);
                }

                return null;
            }
        };
        viewPagerFragmentimpostazioniRotazione.setAdapter(fragmentPagerAdapter);
        viewPagerFragmentimpostazioniRotazione.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets the scroll state whenever the user moves to another tab, so the previous
                // page's scroll does not carry over.
                resetScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit of 2 keeps up to two pages on each side of the current one. With three pages,
        // the other two are always in range; from page 0 that means pages 1 and 2, so no page is
        // destroyed while swiping.
        viewPagerFragmentimpostazioniRotazione.setOffscreenPageLimit(2); //Mantiene in memoria tutte e 3 le pagine
        // Called after setAdapter, so the tab labels come from getPageTitle.
        tabLayoutFragmentimpostazioniRotazione.setupWithViewPager(viewPagerFragmentimpostazioniRotazione);
    }

    @Override
    public FloatingActionButton getFab() {
        return null;
    }

    @Override
    public View getToolbar() {
        return toolbarFragmentimpostazioniRotazione;
    }

    @Override
    public View getToolbarContainer() {
        return containerToolbarFragmentimpostazioniRotazione;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_impostazioni_rotazione, container, false);

        //Init
        toolbarFragmentimpostazioniRotazione = (Toolbar) rootView.findViewById(R.id.toolbarFragmentimpostazioniRotazione);
        containerToolbarFragmentimpostazioniRotazione = (ZDepthShadowLayout) rootView.findViewById(R.id.containerToolbarFragmentimpostazioniRotazione);
        bgFragmentimpostazioniRotazione = (ImageView) rootView.findViewById(R.id.bgFragmentimpostazioniRotazione);
        tabLayoutFragmentimpostazioniRotazione = (TabLayout) rootView.findViewById(R.id.tabLayoutFragmentimpostazioniRotazione);
        viewPagerFragmentimpostazioniRotazione = (ViewPager) rootView.findViewById(R.id.viewPagerFragmentimpostazioniRotazione);

        //Init toolbar back button
        initBackButton();
        //Init view pager and pager adapter
        initViewPager();

        //Il rootView parte nascosto
        rootView.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void show(Context context, Animation.AnimationListener listener) {
        // getView() returns the root hidden in onCreateView, so show must only be called after the
        // view exists. The caller's listener follows the toolbar slide-in.
        getView().setVisibility(View.VISIBLE);

        RevealAnimationUtils.slideInFomTopView(context, containerToolbarFragmentimpostazioniRotazione, false, listener);
        RevealAnimationUtils.fadeInView(context, bgFragmentimpostazioniRotazione, false, null);
        RevealAnimationUtils.slideUpAndFadeInView(context, viewPagerFragmentimpostazioniRotazione, false, 0, null);
    }

    @Override
    public void hide(Context context, Animation.AnimationListener listener) {
        // The caller's listener follows the pager's slide-down. The root's visibility is not
        // changed here.
        RevealAnimationUtils.slideDownAndFadeOutView(context, viewPagerFragmentimpostazioniRotazione, false, 0, listener);
        RevealAnimationUtils.fadeOutView(context, bgFragmentimpostazioniRotazione, false, null);
        RevealAnimationUtils.slideOutFomTopView(context, containerToolbarFragmentimpostazioniRotazione, false, 0, null);
    }

}
