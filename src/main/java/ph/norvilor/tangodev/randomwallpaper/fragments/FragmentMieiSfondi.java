/*
 * Hosts a two-tab pager of local wallpapers and local folders under a toolbar, with an expandable
 * floating button whose secondary buttons ask, through the Otto event bus, for a gallery pick or,
 * without the pro version, for a purchase hint dialog. onCreateView must run first: it binds every
 * view, builds the fab, the pager and the back button, and only then registers for bus events,
 * which onDestroy undoes. Child pages report scroll deltas to onScroll, which lets the parent
 * class slide the toolbar and then slides this fab itself, with isFabAnimating shared between
 * scroll calls and animation callbacks. When a folder-list or wallpaper-list change event arrives
 * the pager moves to tab 1 or tab 0, and snackbar events are forwarded to the view that wraps the
 * fab.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.iap.ProVersionChecker;
import ph.norvilor.tangodev.randomwallpaper.dialogs.AcquistoHintDialog;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.LocalFolderListChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.events.LocalWallpaperListChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ShowDialogEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ShowGalleryPickEvent;
import ph.norvilor.tangodev.randomwallpaper.events.SnackbarEvent;
import ph.norvilor.tangodev.randomwallpaper.expfab.ExpFabButton;
import ph.norvilor.tangodev.randomwallpaper.expfab.ExpandableFab;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.SnackBarAwareView;

public class FragmentMieiSfondi extends ScrollAwareParentFragment
{
    /**
     * Background image kept INVISIBLE from onCreateView until show() fades it in, and faded out
     * again by hide().
     */
    private ImageView bgFragmentListaWallpaperLocali;
    private Toolbar toolbarFragmentListaWallpaperLocali;
    /**
     * Expandable fab built in initFloatingActionButton; onScroll slides it out and back in, and
     * its expand and collapse callbacks drive the overlay.
     */
    private ExpandableFab fabFragmentMieiSfondi;
    /**
     * Wraps the fab for snackbar handling; it is created at the end of initFloatingActionButton,
     * so onReceiveSnackbarEvent relies on onCreateView having run.
     */
    private SnackBarAwareView snackBarAwareFabFragmentListaWallpaperLocali;
    private ZDepthShadowLayout containerToolbarFragmentListaWallpaperLocali;
    /**
     * Overlay shown while the fab is expanded: faded in by onExpand, faded out and set INVISIBLE
     * by onCollapse, and hidden at once by hide().
     */
    private ImageView fabFragmentMieiSfondiOverlay;
    /**
     * True from the start of a fab slide in onScroll until that animation's onAnimationEnd, so
     * scroll events arriving meanwhile leave the fab alone; the overlay fades and show()/hide()
     * never set it.
     */
    private boolean isFabAnimating;
    private ViewPager viewPagerFragmentMieiSfondi;
    private TabLayout tabLayoutFragmentMieiSfondi;

    /**
     * Init del bottone in alto a sinistra/indietro
     */
    private void initBackButton()
    {
        // The navigation icon pops nothing itself; it posts a hide-view ChangeViewEvent for
        // whichever bus subscriber swaps the visible view.
        toolbarFragmentListaWallpaperLocali.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Torno al main
                ChangeViewEvent changeViewEvent = new ChangeViewEvent();
                changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(changeViewEvent);
            }
        });
    }

    /**
     * Init del fab action button
     *
     */
    private void initFloatingActionButton()
    {
        final Context context = getActivity().getApplicationContext();
        // Pro status read here is taken once, when the buttons are built, and only chooses the pro
        // button's icon (collections or lock); the click handler asks again.
        final ProVersionChecker proVersionChecker = new ProVersionChecker(getActivity().getApplicationContext());

        ExpFabButton mainExpFabButton = new ExpFabButton();
        mainExpFabButton.setIcon(context.getResources().getDrawable(R.drawable.ic_add_white_24dp));
        mainExpFabButton.setColorGradientArray(context.getResources().getIntArray(R.array.pink_gradient));

        // Insertion order is the order handed to setSecondaryExpFabButtonList: system gallery
        // first, pro gallery second.
        final List<ExpFabButton> secondaryExpFabButtonList = new ArrayList<>();

        ExpFabButton galleryExpFabButton = new ExpFabButton();
        galleryExpFabButton.setIcon(context.getResources().getDrawable(R.drawable.ic_image_white_24dp));
        galleryExpFabButton.setColorGradientArray(context.getResources().getIntArray(R.array.indigo_gradient));
        galleryExpFabButton.setText(context.getResources().getString(R.string.buttonGallerySistema));
        galleryExpFabButton.setListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each secondary click calls toggleStatoCorrente on the fab before posting its
                // event.
                fabFragmentMieiSfondi.toggleStatoCorrente();
                // The system-gallery request is posted on every click, with no pro check.
                EventBus.getInstance().post(new ShowGalleryPickEvent(1));
            }
        });
        secondaryExpFabButtonList.add(galleryExpFabButton);

        ExpFabButton galleryProExpFabButton = new ExpFabButton();
        if (proVersionChecker.isProVersion())
            galleryProExpFabButton.setIcon(context.getResources().getDrawable(R.drawable.ic_collections_white_24dp));
        else
            galleryProExpFabButton.setIcon(context.getResources().getDrawable(R.drawable.ic_lock_white_24dp));
        galleryProExpFabButton.setColorGradientArray(context.getResources().getIntArray(R.array.red_gradient));
        galleryProExpFabButton.setText(context.getResources().getString(R.string.buttonGalleryPro));
        galleryProExpFabButton.setListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fabFragmentMieiSfondi.toggleStatoCorrente();
                // A fresh ProVersionChecker is asked at click time, so a pro purchase made after
                // the buttons were built is honoured on click even though the icon picked at build
                // time stays; otherwise an AcquistoHintDialog is posted under the tag
                // "AcquistoHintDialog".
                if (new ProVersionChecker(getActivity().getApplicationContext()).isProVersion())
                    EventBus.getInstance().post(new ShowGalleryPickEvent(2));
                else
                    EventBus.getInstance().post(new ShowDialogEvent(new AcquistoHintDialog(), "AcquistoHintDialog"));
            }
        });
        secondaryExpFabButtonList.add(galleryProExpFabButton);

        fabFragmentMieiSfondi.setListener(new ExpandableFab.ExpandableFabListener()
        {
            @Override
            public void onCollapse()
            {
                // Collapse fades the overlay out and sets it INVISIBLE only once the fade ends.
                RevealAnimationUtils.fadeOutView(getActivity().getApplicationContext(), fabFragmentMieiSfondiOverlay, true, new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        fabFragmentMieiSfondiOverlay.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }

            @Override
            public void onExpand()
            {
                // Expand fades the overlay in and sets VISIBLE at animation end, undoing the
                // INVISIBLE left by onCreateView or onCollapse.
                RevealAnimationUtils.fadeInView(getActivity().getApplicationContext(), fabFragmentMieiSfondiOverlay, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        fabFragmentMieiSfondiOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }
        });

        // The main button and the secondary list are both set before initButtons is called.
        fabFragmentMieiSfondi.setMainExpFabButton(mainExpFabButton);
        fabFragmentMieiSfondi.setSecondaryExpFabButtonList(secondaryExpFabButtonList);
        fabFragmentMieiSfondi.initButtons();

        snackBarAwareFabFragmentListaWallpaperLocali = new SnackBarAwareView(fabFragmentMieiSfondi);
    }

    /**
     * Init il view pager
     *
     *
     */
    private void initViewPager()
    {
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        FragmentManager fragmentManager = getChildFragmentManager();
        viewPagerFragmentMieiSfondi.setAdapter(new FragmentPagerAdapter(fragmentManager)
        {
            @Override
            public Fragment getItem(int position)
            {
                // Each page is a new child fragment wired back to this fragment through
                // setScrollAwareFragmentListener, which is how its scroll deltas and reset
                // requests reach onScroll and resetScroll here.
                if (position == 0)
                    return new FragmentListaWallpaperLocali().setScrollAwareFragmentListener(FragmentMieiSfondi.this);
                else if (position == 1)
                    return new FragmentListaCartelleLocali().setScrollAwareFragmentListener(FragmentMieiSfondi.this);
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                if (position == 0)
                    return getString(R.string.headerListaSfondiLocali);
                else if (position == 1)
                    return getString(R.string.headerListaCartelleLocali);
                return null;
            }

            @Override
            public int getCount()
            {
                // Two pages, so only positions 0 and 1 are requested; these are the indices the
                // wallpaper-list and folder-list change handlers move the pager to.
                return 2;
            }
        });
        viewPagerFragmentMieiSfondi.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            // resetScroll in the parent zeroes currentHiddenToolbar and maxHiddenToolbar and puts
            // the toolbar container back at translation 0, so a newly selected page starts with
            // the toolbar fully shown.
            @Override
            public void onPageSelected(int position) {
                //Reset dello scroll quando cambio view
                resetScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // With only two pages, a limit of 1 keeps both child fragments alive whichever page is
        // showing.
        viewPagerFragmentMieiSfondi.setOffscreenPageLimit(1);
        // Tab labels come from getPageTitle.
        tabLayoutFragmentMieiSfondi.setupWithViewPager(viewPagerFragmentMieiSfondi);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with the register call made at the end of onCreateView.
        EventBus.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_miei_sfondi, container, false);

        bgFragmentListaWallpaperLocali = (ImageView) rootView.findViewById(R.id.bgFragmentListaWallpaperLocali);
        containerToolbarFragmentListaWallpaperLocali = (ZDepthShadowLayout) rootView.findViewById(R.id.containerToolbarFragmentListaWallpaperLocali);
        toolbarFragmentListaWallpaperLocali = (Toolbar) rootView.findViewById(R.id.toolbarFragmentListaWallpaperLocali);
        fabFragmentMieiSfondi = (ExpandableFab) rootView.findViewById(R.id.fabFragmentMieiSfondi);
        fabFragmentMieiSfondiOverlay = (ImageView) rootView.findViewById(R.id.fabFragmentMieiSfondiOverlay);
        viewPagerFragmentMieiSfondi = (ViewPager) rootView.findViewById(R.id.viewPagerFragmentMieiSfondi);
        tabLayoutFragmentMieiSfondi = (TabLayout) rootView.findViewById(R.id.tabLayoutFragmentMieiSfondi);

        //Visibilita' iniziale componenti
        fabFragmentMieiSfondiOverlay.setVisibility(View.INVISIBLE);
        // Toolbar container and background start hidden so show() can reveal them with animations;
        // the bus registration below comes after every view and initializer is set up.
        containerToolbarFragmentListaWallpaperLocali.setVisibility(View.INVISIBLE);
        bgFragmentListaWallpaperLocali.setVisibility(View.INVISIBLE);

        //Inizializzo il fab action button
        initFloatingActionButton();
        //Init del view pager
        initViewPager();
        //Init del back button
        initBackButton();

        //Imposto la classe come listener degli eventi otto
        EventBus.getInstance().register(this);

        return rootView;
    }

    /**
     * Notifica dell'arrivo di un LocalFolderListChangeEvent
     *
     * @param localFolderListChangeEvent LocalFolderListChangeEvent
     */
    @Subscribe
    public void onReceiveLocalFolderListChangeEvent(LocalFolderListChangeEvent localFolderListChangeEvent)
    {
        //Ho modificato la lista delle cartelle locali, resto o vado sulla tab "cartelle locali"
        if (viewPagerFragmentMieiSfondi.getCurrentItem() != 1)
            viewPagerFragmentMieiSfondi.setCurrentItem(1);
    }

    /**
     * Notifica dell'arrivo di un LocalWallpaperListChangeEvent
     *
     * @param localWallpaperListChangeEvent LocalWallpaperListChangeEvent
     */
    @Subscribe
    public void onReceiveLocalWallpaperListChangeEvent(LocalWallpaperListChangeEvent localWallpaperListChangeEvent)
    {
        //Ho modificato la lista degli sfondi locali, resto o vado sulla tab "sfondi locali"
        if (viewPagerFragmentMieiSfondi.getCurrentItem() != 0)
            viewPagerFragmentMieiSfondi.setCurrentItem(0);
    }

    /**
     * Notifica dell'arrivo di uno snackbar event
     *
     * @param snackbarEvent SnackbarEvent
     */
    @Subscribe
    public void onReceiveSnackbarEvent(SnackbarEvent snackbarEvent)
    {
        // The event is handed, with the application context, to the SnackBarAwareView built around
        // the fab.
        snackBarAwareFabFragmentListaWallpaperLocali.onSnackBarEvent(getActivity().getApplicationContext(), snackbarEvent);
    }

    @Override
    public FloatingActionButton getFab()
    {
        // Returning null makes the parent's onScroll skip its own fab handling; the ExpandableFab
        // is slid by this class's onScroll instead.
        return null;
    }

    /**
     * Together with getToolbarContainer this feeds the parent's toolbar sliding: the toolbar's
     * height caps how far it hides, and the container is what gets translated.
     */
    @Override
    public View getToolbar()
    {
        return toolbarFragmentListaWallpaperLocali;
    }

    @Override
    public View getToolbarContainer()
    {
        return containerToolbarFragmentListaWallpaperLocali;
    }

    @Override
    public void onScroll(int scrollDirection)
    {
        // The parent moves the toolbar before the fab guard below, so the toolbar keeps following
        // scrolls while a fab animation runs. Example: toolbar height 112, currentHiddenToolbar
        // 100, delta +30 gives min(112, 130) = 112 and translation -112; a later delta of -50
        // gives max(0, 62) = 62.
        super.onScroll(scrollDirection);

        // While a slide is in progress further fab changes are ignored, so a hide and a show never
        // overlap.
        if (isFabAnimating)
            return;

        // Only the sign matters for the fab: positive hides it, negative shows it, zero does
        // nothing, whereas the toolbar moves by the delta's size.
        if (scrollDirection != 0)
        {
            if (scrollDirection > 0)
            {
                // Hides only from VISIBLE; the flag is raised before the animation starts so
                // scroll events are ignored until its end.
                if (fabFragmentMieiSfondi.getVisibility() == View.VISIBLE)
                {
                    //Nascondo il fab
                    isFabAnimating = true;
                    RevealAnimationUtils.slideDownAndFadeOutView(getActivity().getApplicationContext(), fabFragmentMieiSfondi, true, 0, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // The fab ends INVISIBLE, the exact state the show branch checks for.
                            fabFragmentMieiSfondi.setVisibility(View.INVISIBLE);
                            isFabAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                }
            }
            else
            {
                // Shows only from INVISIBLE; VISIBLE is set before the slide-up so the animation
                // can be seen.
                if (fabFragmentMieiSfondi.getVisibility() == View.INVISIBLE)
                {
                    //Mostro il fab
                    fabFragmentMieiSfondi.setVisibility(View.VISIBLE);
                    isFabAnimating = true;
                    RevealAnimationUtils.slideUpAndFadeInView(getActivity().getApplicationContext(), fabFragmentMieiSfondi, false, 0, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // Only the end of the slide-up clears the flag and lets the next
                            // scroll affect the fab.
                            isFabAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                }
            }
        }
    }

    /**
     * Makes toolbar container and background visible, then starts three animations; only the
     * background fade-in carries the caller's listener, so the caller is told about that one
     * alone.
     */
    @Override
    public void show(Context baseContext, Animation.AnimationListener animationListener)
    {
        //Mostro a video l'intera view
        containerToolbarFragmentListaWallpaperLocali.setVisibility(View.VISIBLE);
        bgFragmentListaWallpaperLocali.setVisibility(View.VISIBLE);
        //Animo
        RevealAnimationUtils.fadeInView(baseContext, bgFragmentListaWallpaperLocali, false, animationListener);
        // The toolbar and fab animations run without listeners.
        RevealAnimationUtils.slideInFomTopView(baseContext, containerToolbarFragmentListaWallpaperLocali, false, null);
        RevealAnimationUtils.slideUpAndFadeInView(baseContext, fabFragmentMieiSfondi, false, 0, null);
    }

    /**
     * Hides the overlay at once, then slides the pager down and animates background, toolbar and
     * fab out; the caller's listener is tied only to the pager's slide-down, and no view is set
     * INVISIBLE here.
     */
    @Override
    public void hide(Context baseContext, final Animation.AnimationListener animationListener)
    {
        //Nascondo l'overlay
        fabFragmentMieiSfondiOverlay.setVisibility(View.INVISIBLE);

        //Faccio scivolare verso il basso e scomparire la lista
        RevealAnimationUtils.slideDownAndFadeOutView(baseContext, viewPagerFragmentMieiSfondi, false, 0, animationListener);
        //Faccio scomparire il background
        RevealAnimationUtils.fadeOutView(baseContext, bgFragmentListaWallpaperLocali, false, null);
        //Ritraggo verso l'alto la toolbar
        RevealAnimationUtils.slideOutFomTopView(baseContext, containerToolbarFragmentListaWallpaperLocali, false, 0, null);
        //Nascondo verso il basso il fab
        RevealAnimationUtils.slideDownAndFadeOutView(baseContext, fabFragmentMieiSfondi, false, 0, null);

    }
}
