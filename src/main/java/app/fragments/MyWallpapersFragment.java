/*
 * Hosts a two-tab screen of local wallpapers and local folders in a ViewPager, with a toolbar, a
 * background image and an expandable floating button that offers a system-gallery pick and an
 * entitlement-gated pro-gallery pick. onCreateView finds the views, builds the button, pager and
 * toolbar, and registers with the event bus, which onDestroyView undoes. Bus events then switch
 * tabs, refresh the pro icon after a purchase and forward scroll events to a slide animator.
 * Scroll deltas hide the button on downward scroll and show it on upward scroll, with the
 * isAnimating flag blocking overlapping animations. Enter and exit transitions animate the
 * toolbar, background, pager and button together.
 */
package app.fragments;

import app.navigation.AnimationHelper;
import app.navigation.ScreenArguments;
import app.navigation.ViewSlideAnimator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import app.billing.EntitlementChecker;

import java.util.ArrayList;
import java.util.List;

import events.DialogEvent;
import events.EventBus;
import events.GalleryPickEvent;
import events.LocalFolderChangeEvent;
import events.LocalWallpaperChangeEvent;
import events.PurchaseEvent;
import events.ScrollEvent;

import fab.FabButtonConfig;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.expfab.ExpandableFab;

public class MyWallpapersFragment extends BaseScrollFragment {
    /**
     * Moves the expandable button in response to ScrollEvents. It is created at the end of
     * setupFab, which runs before the bus registration, so onReceiveSnackbarEvent finds it already
     * set.
     */
    private ViewSlideAnimator snackbarHelper;

    private Toolbar toolbar;
    private LinearLayout toolbarContainer;
    private ExpandableFab expandableFab;
    private ImageView backgroundImage;
    private ImageView fabOverlay;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * True while a hide or show animation started by onScrollBy is running. Each animation's end
     * callback clears it, and scroll deltas are ignored until then.
     */
    private boolean isAnimating;

    /**
     * Kept as a field, unlike the other buttons, so updateProButtonIcon can swap its icon again
     * after a purchase.
     */
    FabButtonConfig galleryProButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_miei_sfondi, container, false);

        //inizializzazione dei riferimenti ai componenti UI
        backgroundImage = contentView.findViewById(R.id.bgFragmentListaWallpaperLocali);
        toolbarContainer = contentView.findViewById(R.id.containerToolbarFragmentListaWallpaperLocali);
        toolbar = contentView.findViewById(R.id.toolbarFragmentListaWallpaperLocali);
        expandableFab = contentView.findViewById(R.id.fabFragmentMieiSfondi);
        fabOverlay = contentView.findViewById(R.id.fabFragmentMieiSfondiOverlay);
        viewPager = contentView.findViewById(R.id.viewPagerFragmentMieiSfondi);
        tabLayout = contentView.findViewById(R.id.tabLayoutFragmentMieiSfondi);

        // The overlay, toolbar and background start hidden. animateEnter makes the toolbar and
        // background visible, and the overlay only appears when the button expands.
        fabOverlay.setVisibility(View.INVISIBLE);
        toolbarContainer.setVisibility(View.INVISIBLE);
        backgroundImage.setVisibility(View.INVISIBLE);

        // setupFab has to run before the bus registration below, because it creates snackbarHelper
        // and galleryProButton, which the event handlers use.
        setupFab();
        setupViewPager();
        setupToolbar();

        // Registration is tied to the view's lifetime and undone in onDestroyView, so handlers
        // that touch these views are not called after the view is destroyed.
        EventBus.getInstance().register(this);

        return  contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    private void setupFab() {
        Context ctx = getActivity().getApplicationContext();
        // The checker is captured by the pro button's click lambda, so entitlement is checked at
        // click time, not when the button is built.
        EntitlementChecker entitlementChecker = new EntitlementChecker(getActivity().getApplicationContext());

        FabButtonConfig mainButton = new FabButtonConfig();
        mainButton.setIcon(ctx.getResources().getDrawable(R.drawable.ic_add_white_24dp));
        mainButton.setColor(R.color.pink500);

        List<FabButtonConfig> secondaryButtons = new ArrayList<>();

        FabButtonConfig galleryOfSystemButton = new FabButtonConfig();
        galleryOfSystemButton.setIcon(ctx.getResources().getDrawable(R.drawable.ic_image_white_24dp));
        galleryOfSystemButton.setColor(R.color.indigo500);
        galleryOfSystemButton.setLabel(ctx.getResources().getString(R.string.buttonGallerySistema));
        galleryOfSystemButton.setOnClickListener(view -> onSystemGalleryClick(view));
        secondaryButtons.add(galleryOfSystemButton);

        // No icon is set here. updateProButtonIcon picks the lock or unlocked icon from the
        // current entitlement.
        galleryProButton = new FabButtonConfig();
        galleryProButton.setColor(R.color.red500);
        galleryProButton.setLabel(ctx.getResources().getString(R.string.buttonGalleryPro));
        galleryProButton.setOnClickListener(view -> onProGalleryClick(entitlementChecker, view));
        updateProButtonIcon();
        secondaryButtons.add(galleryProButton);

        // Expanding fades the dimming overlay in and collapsing fades it out. Visibility is set in
        // the end callbacks, so the view's final state matches the finished animation.
        expandableFab.setListener(new ExpandableFab.ExpandableFabListener() {
            @Override
            public void onExpand() {
                AnimationHelper.fadeIn(getActivity().getApplicationContext()
                        , fabOverlay, true, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                fabOverlay.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
            }

            @Override
            public void onCollapse() {
                AnimationHelper.fadeOut(getActivity().getApplicationContext()
                        , fabOverlay, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fabOverlay.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        expandableFab.setMainExpFabButton(mainButton);
        expandableFab.setSecondaryExpFabButtonList(secondaryButtons);
        expandableFab.setup();

        // The animator wraps the expandable button itself, so scroll events move the whole button
        // group.
        snackbarHelper = new ViewSlideAnimator(expandableFab);
    }

    private void setupViewPager() {
        FragmentManager fragmentManager = getChildFragmentManager();

        // Fixed two-page adapter: position 0 is the local wallpaper list and position 1 the local
        // folder list, and both get this fragment as their listener. The child fragment manager
        // scopes the pages to this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new LocalWallpaperListFragment().withListener(MyWallpapersFragment.this);
                } else if (position == 1) {
                    return new LocalFolderListFragment().withListener(MyWallpapersFragment.this);
                }

                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.headerListaSfondiLocali);
                } else if (position == 1) {
                    return getString(R.string.headerListaCartelleLocali);
                }

                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side alive. With only two tabs, both list fragments stay created
        // while the pager exists.
        viewPager.setOffscreenPageLimit(1);

        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Static because it needs no fragment state: it only posts a DialogEvent of type 2 on the
     * shared bus.
     */
    private static void onNavigationClick(View v) {
        DialogEvent event = new DialogEvent();
        event.setType(2);
        EventBus.getInstance().post(event);
    }

    // galleria di sistema
    private void onSystemGalleryClick(View view) {
        // Collapsing first fades the overlay out. The pick itself is left to GalleryPickEvent
        // subscribers; this path sends 1 and the pro path sends 2.
        expandableFab.collapse();
        EventBus.getInstance().post(new GalleryPickEvent(1));
    }

    // galleria pro
    private void onProGalleryClick(EntitlementChecker entitlementChecker, View view) {
        expandableFab.collapse();

        // Entitled users get a pro pick event. Everyone else gets a purchase-hint dialog event
        // whose arguments name the gallery_picker_pro SKU.
        if (entitlementChecker.hasGalleryPicker()) {
            EventBus.getInstance().post(new GalleryPickEvent(2));
        } else {
            ScreenArguments args = new ScreenArguments();
            args.putString("DIALOG_ACQUISTO_HINT_SKU_KEY", "gallery_picker_pro");

            DialogEvent event = new DialogEvent();
            event.setType(1);
            event.setType("DIALOG_ACQUISTO_HINT");
            event.setArguments(args);
            EventBus.getInstance().post(event);
        }
    }

    // aggiornamento icona pulsante "Galleria" del FAB
    private void updateProButtonIcon() {
        Context ctx = getActivity().getApplicationContext();
        EntitlementChecker entitlementChecker = new EntitlementChecker(getActivity().getApplicationContext());
        int resId;

        // Entitlement is read afresh on each call, so after a purchase the same button switches
        // from the lock icon to the collections icon.
        if (entitlementChecker.hasGalleryPicker()) {
            resId = R.drawable.ic_collections_white_24dp;
        } else {
            resId = R.drawable.ic_lock_white_24dp;
        }

        galleryProButton.setIcon(ctx.getResources().getDrawable(resId));
    }

    @Override
    public void animateExit(Context ctx, Animation.AnimationListener listener) {
        // The overlay is hidden at once rather than faded. Only the pager's animation reports to
        // the caller's listener; the other animations run unobserved.
        fabOverlay.setVisibility(View.INVISIBLE);
        AnimationHelper.slideDownFadeOut(ctx, viewPager, false, 0, listener);
        AnimationHelper.fadeOut(ctx, backgroundImage, false, null);
        AnimationHelper.slideUpFadeOut(ctx, toolbarContainer, false, 0, null);
        AnimationHelper.slideDownFadeOut(ctx, expandableFab, false, 0, null);
    }

    @Override
    public void animateEnter(Context ctx, Animation.AnimationListener listener) {
        // The toolbar and background were set invisible in onCreateView, so they are made visible
        // before their animations start. The pager is not animated here, and only the background
        // fade reports to the listener.
        toolbarContainer.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.VISIBLE);
        AnimationHelper.fadeIn(ctx, backgroundImage, false, listener);
        AnimationHelper.slideDownFadeIn(ctx, toolbarContainer, false, 0, null);
        AnimationHelper.slideUpFadeIn(ctx, expandableFab, false, 0, null);
    }

    @Override
    public void onScrollBy(int dy) {
        super.onScrollBy(dy);

        if (isAnimating) {
            // animazione in corso, salta controllo
            return;
        }

        // Positive dy hides the button, negative dy shows it, and zero does nothing. Each branch
        // acts only when the button is in the opposite state. For example, dy = 12 with the button
        // visible starts a hide, and a following dy = 5 is skipped because isAnimating is true.
        if (dy != 0) {
            if (dy > 0) {
                if (expandableFab.getVisibility() == View.VISIBLE) {
                    isAnimating = true;
                    AnimationHelper.slideDownFadeOut(getActivity().getApplicationContext(), expandableFab, true, 0
                            , new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Visibility becomes INVISIBLE only when the hide finishes,
                                    // and that is the state the show branch tests for.
                                    expandableFab.setVisibility(View.INVISIBLE);
                                    isAnimating = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                }
            } else {
                if (expandableFab.getVisibility() == View.INVISIBLE) {
                    // The button is made visible before the slide-in starts, so the animation is
                    // drawn.
                    expandableFab.setVisibility(View.VISIBLE);

                    isAnimating = true;
                    AnimationHelper.slideUpFadeIn(getActivity().getApplicationContext(), expandableFab, false, 0
                            , new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isAnimating = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                }
            }
        }
    }

    @Override
    public FloatingActionButton getFloatingButton() {
        // Returns null because this screen uses the expandable button instead, so callers of
        // getFloatingButton get no button from this fragment.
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

    @Subscribe
    public void onReceiveLocalWallpaperListChangeEvent(LocalWallpaperChangeEvent event) {
        // A change to the local wallpaper list brings its tab (position 0) to the front. The check
        // skips a redundant setCurrentItem.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    @Subscribe
    public void onReceiveLocalFolderListChangeEvent(LocalFolderChangeEvent event) {
        // Same as above, for the folder tab at position 1.
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
    }

    @Subscribe
    public void onReceiveSnackbarEvent(ScrollEvent event) {
        snackbarHelper.onScrollDirectionChanged(getActivity().getApplicationContext(), event);
    }

    @Subscribe
    public void onReceivePurchaseEvent(PurchaseEvent event) {
        // A purchase may unlock the pro gallery, so the icon is recomputed and the button
        // refreshed to show it.
        updateProButtonIcon();
        expandableFab.refresh();
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    }
}
