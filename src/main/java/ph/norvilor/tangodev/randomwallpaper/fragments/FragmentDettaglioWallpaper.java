/*
 * Shows one wallpaper full screen with a toolbar, an expandable fab of actions and a horizontal
 * list of effects, and drives them through animations and bus events. onCreateView binds the
 * views, reads the Wallpaper from the fragment arguments, builds the toolbar, fab and effect list,
 * and only then registers with the shared EventBus. The root view stays invisible until show()
 * runs; when its background fade ends the image load starts, and on success the loading overlay
 * and progress wheel fade out. Fab actions and the back button post events instead of acting
 * directly, while incoming favorites events update the shared wallpaper and which favorite button
 * is visible. hide() plays the exit animations and closes the effect list if it is open.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.adapters.AdapterListaWallpaperEffect;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffect;
import ph.norvilor.tangodev.randomwallpaper.events.AddToFavoritesWallpaperEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.DownloadWallpaperEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.FavoritesWallpaperListChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.events.LocalWallpaperListChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.events.SetWallpaperEvent;
import ph.norvilor.tangodev.randomwallpaper.events.SnackbarEvent;
import ph.norvilor.tangodev.randomwallpaper.events.StartActivityEvent;
import ph.norvilor.tangodev.randomwallpaper.expfab.ExpFabButton;
import ph.norvilor.tangodev.randomwallpaper.expfab.ExpandableFab;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.picasso.CustomPicasso;
import ph.norvilor.tangodev.randomwallpaper.utils.BundleUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.CommonUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.IntentUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.SnackBarAwareView;

public class FragmentDettaglioWallpaper extends AnimatedFragment
{
    /**
     * Read from the arguments in onCreateView and shared by every handler; favorites events change
     * its preferred id and effect selection changes its effect type, so later loads and posted
     * events see the updated object.
     */
    private Wallpaper wallpaper;
    private ImageView bgFragmentDettaglioWallpaper;
    private ImageView imageViewDettaglioWallpaper;
    /**
     * Covers the image while it loads; made visible when the background fade in show() ends and
     * faded out only after a successful load.
     */
    private ImageView imageViewDettaglioWallpaperOverlay;
    /**
     * Shown while the fab is expanded and hidden again when it collapses, driven by the
     * ExpandableFab listener.
     */
    private ImageView fabDettaglioWallpaperOverlay;
    private RecyclerView recyclerListaWallpaperEffect;
    private Toolbar toolbarFragmentDettaglioWallpaper;
    private View progressWheelCaricamentoDettaglioWallpaper;
    private ExpandableFab fabFragmentDettaglioWallpaper;
    /**
     * Kept as a field, unlike most secondary buttons, because onIdWallpaperPreferitoChange must
     * flip its visibility after creation.
     */
    private ExpFabButton secondaryButtonRimuoviPreferitiSfondo;
    /**
     * Kept as a field for the same reason as the remove button; the two are always shown in
     * opposite states.
     */
    private ExpFabButton secondaryButtonAggiungiPreferitiSfondo;
    /**
     * Created at the end of initFabButton, which runs before bus registration, so
     * onReceiveSnackbarEvent never sees it null.
     */
    private SnackBarAwareView snackBarAwareFabFragmentDettaglioWallpaper;
    private AdapterListaWallpaperEffect adapterListaWallpaperEffect;

    @Override
    public void hide(Context applicationContext, Animation.AnimationListener listener)
    {
        // These are hidden at once rather than animated, so no overlay or spinner lingers on top
        // while the rest fades out.
        imageViewDettaglioWallpaperOverlay.setVisibility(View.INVISIBLE);
        fabDettaglioWallpaperOverlay.setVisibility(View.INVISIBLE);
        progressWheelCaricamentoDettaglioWallpaper.setVisibility(View.INVISIBLE);

        // Only the background fade carries the caller's listener, so the caller is notified when
        // that animation finishes; the other exit animations run without one.
        RevealAnimationUtils.fadeOutView(applicationContext, bgFragmentDettaglioWallpaper, false, listener);
        RevealAnimationUtils.fadeOutView(applicationContext, imageViewDettaglioWallpaper, false, null);
        RevealAnimationUtils.slideDownAndFadeOutView(applicationContext, fabFragmentDettaglioWallpaper, false, 0, null);
        RevealAnimationUtils.slideOutFomTopView(applicationContext, toolbarFragmentDettaglioWallpaper, false, 0, null);

        // The effect list is closed only when open; toggling unconditionally would slide it in
        // during exit.
        if(recyclerListaWallpaperEffect.getVisibility() == View.VISIBLE)
        {
            toggleVisibililityRecyclerWallpaperEffet();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dettaglio_wallpaper, container, false);

        bgFragmentDettaglioWallpaper = (ImageView) view.findViewById(R.id.bgFragmentDettaglioWallpaper);
        imageViewDettaglioWallpaper = (ImageView) view.findViewById(R.id.imageViewDettaglioWallpaper);
        imageViewDettaglioWallpaperOverlay = (ImageView) view.findViewById(R.id.imageViewDettaglioWallpaperOverlay);
        recyclerListaWallpaperEffect = (RecyclerView) view.findViewById(R.id.recyclerListaWallpaperEffect);
        fabDettaglioWallpaperOverlay = (ImageView) view.findViewById(R.id.fabDettaglioWallpaperOverlay);
        toolbarFragmentDettaglioWallpaper = (Toolbar) view.findViewById(R.id.toolbarFragmentDettaglioWallpaper);
        progressWheelCaricamentoDettaglioWallpaper = view.findViewById(R.id.progressWheelCaricamentoDettaglioWallpaper);
        fabFragmentDettaglioWallpaper = (ExpandableFab) view.findViewById(R.id.fabFragmentDettaglioWallpaper);

        imageViewDettaglioWallpaperOverlay.setVisibility(View.INVISIBLE);
        fabDettaglioWallpaperOverlay.setVisibility(View.INVISIBLE);
        // The whole view starts invisible and becomes visible only in show(), so nothing appears
        // before the entrance animations run.
        view.setVisibility(View.INVISIBLE);

        // Must come before the toolbar, fab and recycler setup below, since each of them reads
        // this wallpaper.
        wallpaper = BundleUtils.getWallpaperFromBundle(getArguments());

        toolbarFragmentDettaglioWallpaper.setTitle(wallpaper.getLabel());
        toolbarFragmentDettaglioWallpaper.inflateMenu(R.menu.fragment_dettaglio_wallpaper_menu);
        toolbarFragmentDettaglioWallpaper.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Any menu item toggles the effect list; the clicked item is not checked.
                toggleVisibililityRecyclerWallpaperEffet();
                return true;
            }
        });

        imageViewDettaglioWallpaper.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the image only closes an open effect list; it never opens it.
                if(recyclerListaWallpaperEffect.getVisibility() == View.VISIBLE)
                {
                    toggleVisibililityRecyclerWallpaperEffet();
                }
            }
        });

        // The fab setup depends on the wallpaper's link, download URL and local id, so its buttons
        // reflect the wallpaper as read here.
        initBackButton();
        initFabButton();
        initEffectRecyclerView();

        // Registration comes last so posted events reach the subscriber methods only after every
        // field they use has been set.
        EventBus.getInstance().register(this);

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void show(Context applicationContext, Animation.AnimationListener listener)
    {
        // Undoes the INVISIBLE set in onCreateView; it must precede the animations or they would
        // run on a hidden view.
        getView().setVisibility(View.VISIBLE);
        // The caller's listener is tied to the toolbar slide, while the background fade gets its
        // own listener that starts loading.
        RevealAnimationUtils.slideInFomTopView(applicationContext, toolbarFragmentDettaglioWallpaper, false, listener);
        RevealAnimationUtils.slideUpAndFadeInView(applicationContext, fabFragmentDettaglioWallpaper, false, 0, null);
        RevealAnimationUtils.fadeInView(applicationContext, progressWheelCaricamentoDettaglioWallpaper, false, null);
        RevealAnimationUtils.fadeInView(applicationContext, bgFragmentDettaglioWallpaper, false, new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The overlay appears only now, after the background has faded in, and stays until
                // revealImageViewDettaglioWallpaper fades it out.
                imageViewDettaglioWallpaperOverlay.setVisibility(View.VISIBLE);
                // Loading starts only after the entrance animation, so the image request never
                // races the fade.
                loadWallpaper();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    @Subscribe
    public void onReceiveFavoritesWallpaperListChangeEvent(FavoritesWallpaperListChangeEvent event)
    {
        // Events for other wallpapers are ignored; only a match per CommonUtils.wallpapersEquals
        // updates this one.
        if(CommonUtils.wallpapersEquals(this.wallpaper, event.getWallpaper()))
        {
           if(event.isAdd())
           {
               // An add event stores the new preferred id from the event; a remove event clears it
               // to null, which the show-button checks read as not a favorite.
               this.wallpaper.setIdWallpaperPreferito(event.getNuovoIdWallpaperPreferito());
           }
            else
           {
               this.wallpaper.setIdWallpaperPreferito(null);
           }

            // Re-evaluates both favorite button visibilities; for example, after an add event the
            // id is non-null, so the add button hides and the remove button shows.
            onIdWallpaperPreferitoChange();
        }
    }

    @Subscribe
    public void onReceiveSnackbarEvent(SnackbarEvent event)
    {
        // Forwards the event to the wrapper around the fab, using the activity's application
        // context.
        snackBarAwareFabFragmentDettaglioWallpaper.onSnackBarEvent(getActivity().getApplicationContext(), event);
    }

    private void initBackButton()
    {
        toolbarFragmentDettaglioWallpaper.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The back arrow does not pop anything itself; it posts a hide-view
                // ChangeViewEvent for whoever listens on the bus.
                ChangeViewEvent event = new ChangeViewEvent();
                event.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(event);
            }
        });
    }

    private void initFabButton()
    {
        Context applicationContext = getActivity().getApplicationContext();
        // The main button has only an icon and gradient; the actions live in the secondary list,
        // whose insertion order is the order handed to the fab.
        ExpFabButton main = new ExpFabButton();
        main.setIcon(applicationContext.getResources().getDrawable(R.drawable.ic_add_white_24dp));
        main.setColorGradientArray(applicationContext.getResources().getIntArray(R.array.teal_gradient));

        List<ExpFabButton> secondary = new ArrayList<>();

        ExpFabButton secondaryButtonImpostaSfondo = new ExpFabButton();
        secondaryButtonImpostaSfondo.setIcon(applicationContext.getResources().getDrawable(R.drawable.ic_photo_white_24dp));
        secondaryButtonImpostaSfondo.setColorGradientArray(applicationContext.getResources().getIntArray(R.array.indigo_gradient));
        secondaryButtonImpostaSfondo.setText(applicationContext.getResources().getString(R.string.buttonImpostaSfondoSelezionato));
        secondaryButtonImpostaSfondo.setListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each secondary handler first calls toggleStatoCorrente on the fab and then posts
                // its event with the current wallpaper.
                fabFragmentDettaglioWallpaper.toggleStatoCorrente();
                EventBus.getInstance().post(new SetWallpaperEvent(wallpaper));
            }
        });

        secondary.add(secondaryButtonImpostaSfondo);

        ExpFabButton secondaryButtonVaiLinkSfondo = new ExpFabButton();
        secondaryButtonVaiLinkSfondo.setIcon(applicationContext.getResources().getDrawable(R.drawable.ic_link_white_24dp));
        secondaryButtonVaiLinkSfondo.setColorGradientArray(applicationContext.getResources().getIntArray(R.array.cyan_gradient));
        secondaryButtonVaiLinkSfondo.setText(applicationContext.getResources().getString(R.string.buttonVaiLinkSfondoSelezionato));
        secondaryButtonVaiLinkSfondo.setListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fabFragmentDettaglioWallpaper.toggleStatoCorrente();
                // The intent is built from the link at click time; this button is added only when
                // the link is non-null, so the link read here is never null.
                final Intent intent = IntentUtils.getOpenUrlIntent(wallpaper.getLink());
                EventBus.getInstance().post(new StartActivityEvent(intent));
            }
        });

        // These inclusion checks run once, when the fab is built; later changes to the wallpaper
        // do not add or remove these buttons.
        if(wallpaper.getLink() != null)
        {
            secondary.add(secondaryButtonVaiLinkSfondo);
        }

        ExpFabButton secondaryButtonDownloadSfondo = new ExpFabButton();
        secondaryButtonDownloadSfondo.setIcon(applicationContext.getResources().getDrawable(R.drawable.ic_file_download_white_24dp));
        secondaryButtonDownloadSfondo.setColorGradientArray(applicationContext.getResources().getIntArray(R.array.purple_gradient));
        secondaryButtonDownloadSfondo.setText(applicationContext.getResources().getString(R.string.buttonDownloadSfondoSelezionato));
        secondaryButtonDownloadSfondo.setListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fabFragmentDettaglioWallpaper.toggleStatoCorrente();
                EventBus.getInstance().post(new DownloadWallpaperEvent(wallpaper));
            }
        });

        // The download button is offered only when the URL returned for 0 by 0 is not a local
        // image URL per CommonUtils.isLocalImageUrl.
        if(!CommonUtils.isLocalImageUrl(wallpaper.getDownloadUrl(0, 0)))
        {
            secondary.add(secondaryButtonDownloadSfondo);
        }

        ExpFabButton secondaryButtonRimuoviLocalSfondo = new ExpFabButton();
        secondaryButtonRimuoviLocalSfondo.setIcon(applicationContext.getResources().getDrawable(R.drawable.ic_delete_white_24dp));
        secondaryButtonRimuoviLocalSfondo.setColorGradientArray(applicationContext.getResources().getIntArray(R.array.cyan_gradient));
        secondaryButtonRimuoviLocalSfondo.setText(applicationContext.getResources().getString(R.string.buttonRimuoviSfondoLocaleSelezionato));
        secondaryButtonRimuoviLocalSfondo.setListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fabFragmentDettaglioWallpaper.toggleStatoCorrente();
                // Posts the local list change with false, then the same hide-view event as the
                // back arrow, so the detail view closes after removal.
                EventBus.getInstance().post(new LocalWallpaperListChangeEvent(wallpaper, false));
                ChangeViewEvent event = new ChangeViewEvent();
                event.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(event);
            }
        });

        // Only wallpapers with a local id get the remove-local button.
        if(wallpaper.getIdWallpaperLocale() != null)
        {
            secondary.add(secondaryButtonRimuoviLocalSfondo);
        }

        secondaryButtonAggiungiPreferitiSfondo = new ExpFabButton();
        secondaryButtonAggiungiPreferitiSfondo.setIcon(applicationContext.getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
        secondaryButtonAggiungiPreferitiSfondo.setColorGradientArray(applicationContext.getResources().getIntArray(R.array.pink_gradient));
        secondaryButtonAggiungiPreferitiSfondo.setText(applicationContext.getResources().getString(R.string.buttonAggiungiPreferitiSfondoSelezionato));
        // Both favorite buttons are always added to the list; only their visibility changes,
        // starting from whether the preferred id is null.
        secondaryButtonAggiungiPreferitiSfondo.setVisible(showButtonAggiungiPreferiti());
        secondaryButtonAggiungiPreferitiSfondo.setListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                fabFragmentDettaglioWallpaper.toggleStatoCorrente();
                EventBus.getInstance().post(new AddToFavoritesWallpaperEvent(wallpaper, true));
            }
        });

        // Added even when hidden so onIdWallpaperPreferitoChange can later show it without
        // rebuilding the list.
        secondary.add(secondaryButtonAggiungiPreferitiSfondo);

        secondaryButtonRimuoviPreferitiSfondo = new ExpFabButton();
        secondaryButtonRimuoviPreferitiSfondo.setIcon(applicationContext.getResources().getDrawable(R.drawable.ic_delete_white_24dp));
        secondaryButtonRimuoviPreferitiSfondo.setColorGradientArray(applicationContext.getResources().getIntArray(R.array.pink_gradient));
        secondaryButtonRimuoviPreferitiSfondo.setText(applicationContext.getResources().getString(R.string.buttonRimuoviPreferitiSfondoSelezionato));
        secondaryButtonRimuoviPreferitiSfondo.setVisible(showButtonRimuoviPreferiti());
        secondaryButtonRimuoviPreferitiSfondo.setListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                fabFragmentDettaglioWallpaper.toggleStatoCorrente();
                EventBus.getInstance().post(new AddToFavoritesWallpaperEvent(wallpaper, false));
            }
        });

        secondary.add(secondaryButtonRimuoviPreferitiSfondo);

        // Expanding fades the fab overlay in and collapsing fades it out, each fixing the final
        // visibility when its animation ends.
        fabFragmentDettaglioWallpaper.setListener(new ExpandableFab.ExpandableFabListener()
        {
            @Override
            public void onCollapse()
            {
                RevealAnimationUtils.fadeOutView(getActivity().getApplicationContext(), fabDettaglioWallpaperOverlay, true, new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Setting INVISIBLE at the end keeps the overlay hidden after the fade
                        // rather than relying on the animation's final frame.
                        fabDettaglioWallpaperOverlay.setVisibility(View.INVISIBLE);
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
                RevealAnimationUtils.fadeInView(getActivity().getApplicationContext(), fabDettaglioWallpaperOverlay, true, new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Setting VISIBLE at the end leaves the overlay shown once the fade
                        // completes.
                        fabDettaglioWallpaperOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }
        });

        // The main button and secondary list must be set before initButtons, which builds the fab
        // from them.
        fabFragmentDettaglioWallpaper.setMainExpFabButton(main);
        fabFragmentDettaglioWallpaper.setSecondaryExpFabButtonList(secondary);
        fabFragmentDettaglioWallpaper.initButtons();
        // Wraps the fab only after initButtons, so the wrapper gets a fully built fab.
        snackBarAwareFabFragmentDettaglioWallpaper = new SnackBarAwareView(fabFragmentDettaglioWallpaper);
    }

    private void initEffectRecyclerView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the effects out in a single scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerListaWallpaperEffect.setLayoutManager(layoutManager);
        adapterListaWallpaperEffect = new AdapterListaWallpaperEffect(getActivity().getApplicationContext(), wallpaper, new AdapterListaWallpaperEffect.AdapterListaWallpaperEffectListener()
        {
            @Override
            public void onEffectSelected(WallpaperEffect effect)
            {
                // Selecting an effect changes the shared wallpaper's effect type and reloads;
                // loadWallpaper passes that type to the Picasso request, so the image is fetched
                // again with the new effect.
                wallpaper.setTipoEffect(effect.getTipo());
                loadWallpaper();
            }
        });
        recyclerListaWallpaperEffect.setAdapter(adapterListaWallpaperEffect);
        // Marks the wallpaper's current effect type as selected so the list matches what is
        // loaded.
        adapterListaWallpaperEffect.updateSelectedTipoWallpaper(wallpaper.getTipoEffect());
    }

    private void loadWallpaper()
    {
        loadWallpaper(true);
    }

    // On a failed first attempt, retries once with the lower quality URL
    private void loadWallpaper(final boolean firstTry)
    {
        // The screen size is passed to both URL getters; for example, on a 1080 by 1920 display
        // the first try requests getDownloadUrl(1080, 1920) and a retry requests
        // getLowerQualityDownloadUrl(1080, 1920).
        DisplayMetrics displayMetrics = CommonUtils.getDisplayMetrics(getActivity().getApplicationContext());
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // The firstTry flag picks the URL, and the current effect type goes with the request on
        // both attempts.
        RequestCreator requestCreator = CustomPicasso.getDefaultRequestCreator(getContext(), (firstTry ? wallpaper.getDownloadUrl(width, height) : wallpaper.getLowerQualityDownloadUrl(width, height)), wallpaper.getTipoEffect());

        requestCreator.into(imageViewDettaglioWallpaper, new Callback()
        {
            @Override
            public void onSuccess()
            {
                // Picasso may call back after the fragment has been detached; getActivity() is
                // then null and the reveal, which reads the activity's context, is skipped.
                if(getActivity() == null)
                {
                    return;
                }

                revealImageViewDettaglioWallpaper();
            }

            @Override
            public void onError()
            {
                // The same detach guard applies on failure, so no retry starts for a detached
                // fragment.
                if(getActivity() == null)
                {
                    return;
                }

                CusLog.e("Errore load wallpaper dettaglio [firstTry: "+firstTry+"]");

                // Only the first failure retries; the second attempt passes false, so at most two
                // requests are made per load.
                if(firstTry)
                {
                    loadWallpaper(false);
                }
            }
        });
    }

    private void onIdWallpaperPreferitoChange()
    {
        // The two checks are exact opposites on the preferred id, so one favorite button is
        // visible and the other hidden after every update.
        secondaryButtonAggiungiPreferitiSfondo.setVisible(showButtonAggiungiPreferiti());
        secondaryButtonRimuoviPreferitiSfondo.setVisible(showButtonRimuoviPreferiti());
        // The new visibilities are set on the button objects first, then the fab is told to update
        // its secondary buttons.
        fabFragmentDettaglioWallpaper.updateSecondaryButtonFabs();
    }

    private void revealImageViewDettaglioWallpaper()
    {
        // Called only after a successful load; fades out the overlay and the progress wheel
        // independently, each made INVISIBLE when its own fade ends.
        RevealAnimationUtils.fadeOutView(getActivity().getApplicationContext(), imageViewDettaglioWallpaperOverlay, false, new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                imageViewDettaglioWallpaperOverlay.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        RevealAnimationUtils.fadeOutView(getActivity().getApplicationContext(), progressWheelCaricamentoDettaglioWallpaper, false, new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                progressWheelCaricamentoDettaglioWallpaper.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * A null preferred id means the wallpaper is not a favorite yet, so only the add button shows.
     */
    private boolean showButtonAggiungiPreferiti()
    {
        return wallpaper.getIdWallpaperPreferito() == null;
    }

    /**
     * The exact inverse of showButtonAggiungiPreferiti, so exactly one favorite button shows at a
     * time.
     */
    private boolean showButtonRimuoviPreferiti()
    {
        return wallpaper.getIdWallpaperPreferito() != null;
    }

    private void toggleVisibililityRecyclerWallpaperEffet()
    {
        // The list is open exactly when visible; it stays VISIBLE until the slide-out ends, so a
        // toggle during that slide sees it as open.
        if(recyclerListaWallpaperEffect.getVisibility() == View.VISIBLE)
        {
            RevealAnimationUtils.slideOutToRightView(getContext(), recyclerListaWallpaperEffect, false, new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Hidden only when the slide-out finishes, so the list stays drawn while it
                    // leaves the screen.
                    recyclerListaWallpaperEffect.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
        }
        else
        {
            // Made VISIBLE before the slide-in starts, since an animation on an invisible view
            // would not be seen.
            recyclerListaWallpaperEffect.setVisibility(View.VISIBLE);
            RevealAnimationUtils.slideInFromRightView(getContext(), recyclerListaWallpaperEffect, false, null);
        }
    }
}
