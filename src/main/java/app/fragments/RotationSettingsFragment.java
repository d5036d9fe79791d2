/*
 * Hosts three settings pages in a tabbed ViewPager under a toolbar, inside a scroll-aware base
 * fragment. onCreateView looks up the views, wires the toolbar back action and builds the pager,
 * then hides the root until animateEnter reveals it. Each page is created with this fragment
 * passed to withListener. Switching tabs calls resetScroll, so the scroll state kept by the base
 * class starts over for the new page. Back navigation posts a DialogEvent of type 2 on the shared
 * EventBus.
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

import androidx.annotation.NonNull;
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
 * Fragment per la schermata Impostazioni (Rotazione).
 */
public class RotationSettingsFragment extends BaseScrollFragment {
    private Toolbar toolbar;
    private LinearLayout toolbarContainer;
    private ImageView background;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Gestisce l'animazione di uscita.
     */
    @Override
    public void animateExit(Context context, Animation.AnimationListener animationListener) {
        // The pager's animation is the only one given the caller's listener; the background and
        // toolbar animate alongside without one.
        AnimationHelper.slideDownFadeOut(context, viewPager, false, 0, animationListener);
        AnimationHelper.fadeOut(context, background, false, null);
        AnimationHelper.slideUpFadeOut(context, toolbarContainer, false, 0, null);
    }

    /**
     * Gestisce l'animazione di ingresso.
     */
    @Override
    public void animateEnter(Context context, Animation.AnimationListener animationListener) {
        // This reveals the root hidden in onCreateView; getView() is non-null only after
        // onCreateView has run.
        getView().setVisibility(View.VISIBLE);
        AnimationHelper.slideDownFadeIn(context, toolbarContainer, false, 0, animationListener);
        AnimationHelper.fadeIn(context, background, false, null);
        AnimationHelper.slideUpFadeIn(context, viewPager, false, 0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_impostazioni_rotazione, container, false);

        // Setup delle varie componenti
        toolbar = v.findViewById(R.id.toolbarFragmentimpostazioniRotazione);
        toolbarContainer = v.findViewById(R.id.containerToolbarFragmentimpostazioniRotazione);
        background = v.findViewById(R.id.bgFragmentimpostazioniRotazione);
        tabLayout = v.findViewById(R.id.tabLayoutFragmentimpostazioniRotazione);
        viewPager = v.findViewById(R.id.viewPagerFragmentimpostazioniRotazione);
        setupToolbar();
        setupViewPager();

        v.setVisibility(View.INVISIBLE);
        return v;
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(v -> goBack(v));
    }

    private void setupViewPager() {
        // Pages are added to this fragment's child manager, so they belong to this fragment and
        // not to the activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        // Setup del viewPager (navigazione)
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            @NonNull
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 yields the effects page; getCount limits
                // positions to 0, 1 and 2.
                if (position == 0) {
                    return new WallpaperRotationSettingsFragment()
                            .withListener(RotationSettingsFragment.this);
                } else if (position == 1) {
                    return new WallpaperSourcesFragment()
                            .withListener(RotationSettingsFragment.this);
                } else {
                    return new EffectsSettingsFragment()
                            .withListener(RotationSettingsFragment.this);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.impostazioniSezioneGenerali);
                } else if (position == 1) {
                    return getString(R.string.impostazioniSezioneSources);
                } else if (position == 2) {
                    return getString(R.string.impostazioniSezioneEffects);
                }
                // This is not reached while getCount returns 3.
                return null;
            }

            @Override
            public int getCount() {
                // This count must stay in step with the branches of getItem and getPageTitle.
                return 3;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the scroll state kept by the base class each time a different tab is
                // selected, so it is not carried over from the previous page.
                resetScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 2 keeps up to two pages on each side of the current one alive, so with three
        // pages all of them stay created while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Gestisce il click sul pulsante back della toolbar.
     */
    private static void goBack(View view) {
        DialogEvent dialogEventModel = new DialogEvent();
        dialogEventModel.setType(2);
        EventBus.getInstance().post(dialogEventModel);
    }

    @Override
    public FloatingActionButton getFloatingButton() {
        // This screen has no floating action button.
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
