/*
 * Shows one wallpaper full screen with a horizontal effects picker and an expandable action
 * button, and turns each user action into an event on the shared EventBus. The Wallpaper comes
 * from the fragment arguments in onCreateView. Its image is first loaded when animateEnter's
 * background fade ends, and again each time an effect is picked. The fragment is registered on the
 * bus from onCreateView until onDestroyView and meanwhile receives favorite changes, purchases and
 * scroll events. Favorite state is the wallpaper's favorite id: null allows adding, non-null
 * allows removing, and the two favorite items of the fab follow it.
 */
package app.fragments;

import app.navigation.WallpaperBundles;
import app.navigation.AnimationHelper;
import app.navigation.ViewSlideAnimator;
import app.navigation.IntentUtils;
import app.navigation.WallpaperUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.adapter.EffectsAdapter;
import app.messages.MessageType;

import events.DownloadWallpaperEvent;
import events.EventBus;
import events.FavoriteEvent;
import events.FavoriteChangedEvent;
import events.LocalWallpaperChangeEvent;
import events.PurchaseEvent;
import events.ScrollEvent;
import events.IntentEvent;
import events.MessageEvent;
import events.DialogEvent;
import events.SetWallpaperEvent;

import effects.Effect;

import fab.FabButtonConfig;

import images.ImageLoader;

import logging.Logger2;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.expfab.ExpandableFab;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

import com.squareup.picasso.Callback;

public class WallpaperDetailFragment extends BaseAnimFragment {
    private ImageView backgroundImage;
    private View progressView;
    private Toolbar toolbar;
    private RecyclerView effectsList;
    private ImageView wallpaperImage;
    private ImageView overlayImage;
    private ImageView fabOverlayImage;
    /**
     * Mutated in place by effect selection and favorite events; this same object is sent in the
     * posted events and given to EffectsAdapter.
     */
    private Wallpaper wallpaper;
    private ExpandableFab expandableFab;
    /**
     * Created at the end of setupFab and used only by onReceiveSnackbarEvent.
     */
    private ViewSlideAnimator fabController;
    /**
     * This item and favoriteRemoveItem are kept as fields so that refreshFavoriteItems can flip
     * their visibility after the fab is set up.
     */
    private FabButtonConfig favoriteAddItem;

    private FabButtonConfig favoriteRemoveItem;

    @Override
    public void animateExit(Context context, Animation.AnimationListener listener) {
        overlayImage.setVisibility(View.INVISIBLE);
        fabOverlayImage.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);

        AnimationHelper.fadeOut(context, backgroundImage, false, listener);
        AnimationHelper.fadeOut(context, wallpaperImage, false, null);
        AnimationHelper.slideDownFadeOut(context, expandableFab, false, 0, null);
        AnimationHelper.slideUpFadeOut(context, toolbar, false, 0, null);

        // An open effects list is slid out together with the rest; toggleEffectsList hides it only
        // when the slide ends.
        if (effectsList.getVisibility() == View.VISIBLE) {
            toggleEffectsList();
        }
    }

    @Override
    public void animateEnter(Context context, Animation.AnimationListener listener) {
        // The root was made INVISIBLE in onCreateView. The caller's listener rides on the toolbar
        // animation, while the background's own listener starts the image load.
        getView().setVisibility(View.VISIBLE);

        AnimationHelper.slideDownFadeIn(context, toolbar, false, 0, listener);
        AnimationHelper.slideUpFadeIn(context, expandableFab, false, 0, null);
        AnimationHelper.fadeIn(context, progressView, false, null);
        AnimationHelper.fadeIn(context, backgroundImage, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The loading overlay appears and the first load starts only after the background
                // has faded in; hideLoading removes the overlay and the progress view when the
                // load finishes or finally fails.
                overlayImage.setVisibility(View.VISIBLE);
                reloadWallpaper();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_dettaglio_wallpaper, viewGroup, false);

        backgroundImage = rootView.findViewById(R.id.bgFragmentDettaglioWallpaper);
        wallpaperImage = rootView.findViewById(R.id.imageViewDettaglioWallpaper);
        overlayImage = rootView.findViewById(R.id.imageViewDettaglioWallpaperOverlay);
        effectsList = rootView.findViewById(R.id.recyclerListaWallpaperEffect);
        fabOverlayImage = rootView.findViewById(R.id.fabDettaglioWallpaperOverlay);
        toolbar = rootView.findViewById(R.id.toolbarFragmentDettaglioWallpaper);
        progressView = rootView.findViewById(R.id.progressWheelCaricamentoDettaglioWallpaper);
        expandableFab = rootView.findViewById(R.id.fabFragmentDettaglioWallpaper);

        overlayImage.setVisibility(View.INVISIBLE);
        fabOverlayImage.setVisibility(View.INVISIBLE);
        rootView.setVisibility(View.INVISIBLE);

        // Every setup step below reads this wallpaper, so the fragment needs arguments that
        // WallpaperBundles can read.
        wallpaper = WallpaperBundles.fromBundle(getArguments());

        toolbar.setTitle(wallpaper.getLabel(getContext()));
        toolbar.inflateMenu(R.menu.fragment_dettaglio_wallpaper_menu);
        toolbar.setOnMenuItemClickListener((menuItem) -> {
            return onMenuItemClick(menuItem);
        });

        wallpaperImage.setOnClickListener((v) -> {
            onImageClick(v);
        });

        // Runs after wallpaper is set, because setupFab and setupEffectsList both read it.
        setupToolbar();
        setupFab();
        setupEffectsList();

        // Registers after all fields are set, so the subscriber methods find the views, fab items
        // and fabController ready.
        EventBus.getInstance().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters here so that no event reaches the fragment after its views are destroyed.
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onReceiveFavoritesWallpaperListChangeEvent(FavoriteChangedEvent event) {
        // Reacts only when WallpaperUtils.isSameWallpaper matches the shown wallpaper. For
        // example, an added event with favorite id 7 stores 7; canAddFavorite then becomes false,
        // so the add item hides and the remove item shows.
        if (WallpaperUtils.isSameWallpaper(wallpaper, event.getWallpaper(), getContext())) {
            if (event.isAdded()) {
                wallpaper.setIdWallpaperPreferito(event.getFavoriteId());
            } else {
                wallpaper.setIdWallpaperPreferito(null);
            }

            refreshFavoriteItems();
        }
    }

    /**
     * Tapping the image only closes an open effects list and never opens it.
     */
    private void onImageClick(View v) {
        if (effectsList.getVisibility() == View.VISIBLE) {
            toggleEffectsList();
        }
    }

    /**
     * Every toolbar menu item toggles the effects list; returning true marks the click as handled.
     */
    private boolean onMenuItemClick(MenuItem menuItem) {
        toggleEffectsList();

        return true;
    }

    /**
     * Stores the effect id on the wallpaper and reloads from the full-quality URL; loadWallpaper
     * passes the effect id to ImageLoader.
     */
    private void onEffectSelected(Effect effect) {
        wallpaper.setTipoEffect(effect.getId());
        reloadWallpaper();
    }

    /**
     * Posts a LocalWallpaperChangeEvent with false for this wallpaper, then the same type-2
     * DialogEvent that back navigation posts.
     */
    private void onDeleteLocalClick(View v) {
        expandableFab.collapse();

        EventBus.getInstance().post(new LocalWallpaperChangeEvent(wallpaper, false));

        DialogEvent e = new DialogEvent();
        e.setType(2);
        EventBus.getInstance().post(e);
    }

    /**
     * The favorite id is not touched here; it changes when a matching FavoriteChangedEvent
     * arrives, and that event also refreshes the fab items.
     */
    private void onAddFavoriteClick(View v) {
        expandableFab.collapse();

        // Notifico salvataggio wallpaper nei preferiti
        EventBus.getInstance().post(new FavoriteEvent(wallpaper, true));
    }

    private void onRemoveFavoriteClick(View v) {
        expandableFab.collapse();

        // Notifico rimozione wallpaper preferito
        EventBus.getInstance().post(new FavoriteEvent(wallpaper, false));
    }

    /**
     * The list's visibility is the toggle state. Hiding sets INVISIBLE only when the slide-out
     * ends, so the list still reads as VISIBLE while it slides out; showing sets VISIBLE before
     * sliding in.
     */
    private void toggleEffectsList() {
        if (effectsList.getVisibility() == View.VISIBLE) {
            AnimationHelper.slideOutRight(getContext(), effectsList, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    effectsList.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            effectsList.setVisibility(View.VISIBLE);
            AnimationHelper.slideLeft(getContext(), effectsList, false, null);
        }
    }

    /**
     * Static, because it uses nothing from the instance.
     */
    private static void onNavigationBack(View v) {
        DialogEvent e = new DialogEvent();
        e.setType(2);
        EventBus.getInstance().post(e);
    }

    /**
     * Each reload starts again from the full-quality URL, with firstTry set to true.
     */
    private void reloadWallpaper() {
        loadWallpaper(true);
    }

    /**
     * canAddFavorite and canRemoveFavorite are exact opposites, so exactly one favorite item is
     * visible at any time.
     */
    private boolean canAddFavorite() {
        return wallpaper.getIdWallpaperPreferito() == null;
    }

    private boolean canRemoveFavorite() {
        return wallpaper.getIdWallpaperPreferito() != null;
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener((v) -> {
            onNavigationBack(v);
        });
    }

    /**
     * The adapter gets the application context and the wallpaper; a picked effect goes to
     * onEffectSelected, and selectById marks the effect the wallpaper already has.
     */
    private void setupEffectsList() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        effectsList.setLayoutManager(llm);

        EffectsAdapter effectsAdapter = new EffectsAdapter(getActivity().getApplicationContext(),
                wallpaper, (effect) -> {
            onEffectSelected(effect);
        });
        effectsList.setAdapter(effectsAdapter);
        effectsAdapter.selectById(wallpaper.getTipoEffect());
    }

    /**
     * Builds the secondary items in this order: set as wallpaper, then link, download and
     * delete-local, each added only when its condition holds, then favorite add and favorite
     * remove. The two favorite items are always in the list and are switched only by their
     * visibility.
     */
    private void setupFab() {
        Context context = getActivity().getApplicationContext();

        FabButtonConfig mainExpFab = new FabButtonConfig();
        mainExpFab.setIcon(context.getResources().getDrawable(R.drawable.ic_add_white_24dp));
        mainExpFab.setColor(R.color.teal500);

        List<FabButtonConfig> expFabList = new ArrayList<>();

        FabButtonConfig setAsWallpaper = new FabButtonConfig();
        setAsWallpaper.setIcon(context.getResources().getDrawable(R.drawable.ic_photo_white_24dp));
        setAsWallpaper.setColor(R.color.indigo500);
        setAsWallpaper.setLabel(context.getResources().getString(R.string.buttonImpostaSfondoSelezionato));
        setAsWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableFab.collapse();

                EventBus.getInstance().post(new SetWallpaperEvent(wallpaper));
            }
        });
        expFabList.add(setAsWallpaper);

        FabButtonConfig linkWallpaper = new FabButtonConfig();
        linkWallpaper.setIcon(context.getResources().getDrawable(R.drawable.ic_link_white_24dp));
        linkWallpaper.setColor(R.color.cyan500);
        linkWallpaper.setLabel(context.getResources().getString(R.string.buttonVaiLinkSfondoSelezionato));
        linkWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableFab.collapse();

                // Opening the link is delegated: the view Intent goes out as an IntentEvent rather
                // than being started here.
                Intent intent = IntentUtils.createViewIntent(wallpaper.getLink());
                EventBus.getInstance().post(new IntentEvent(intent));
            }
        });
        // The link item is offered only when the wallpaper has a link.
        if (wallpaper.getLink() != null) {
            expFabList.add(linkWallpaper);
        }

        FabButtonConfig downloadWallpaper = new FabButtonConfig();
        downloadWallpaper.setIcon(context.getResources().getDrawable(R.drawable.ic_file_download_white_24dp));
        downloadWallpaper.setColor(R.color.purple500);
        downloadWallpaper.setLabel(context.getResources().getString(R.string.buttonDownloadSfondoSelezionato));
        downloadWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableFab.collapse();

                // Notifico salvataggio wallpaper in locale
                EventBus.getInstance().post(new DownloadWallpaperEvent(wallpaper));
            }
        });
        // getDownloadUrl(0, 0) is used only to test the URI scheme; a wallpaper whose URL is
        // already a content or file URI gets no download item.
        if (!WallpaperUtils.isContentOrFileUri(wallpaper.getDownloadUrl(0, 0))) {
            expFabList.add(downloadWallpaper);
        }

        FabButtonConfig deleteLocal = new FabButtonConfig();
        deleteLocal.setIcon(context.getResources().getDrawable(R.drawable.ic_delete_white_24dp));
        deleteLocal.setColor(R.color.cyan500);
        deleteLocal.setLabel(context.getResources().getString(R.string.buttonRimuoviSfondoLocaleSelezionato));
        deleteLocal.setOnClickListener((v) -> {
            onDeleteLocalClick(v);
        });
        // The delete item is offered only when the wallpaper has a local id.
        if (wallpaper.getIdWallpaperLocale() != null) {
            expFabList.add(deleteLocal);
        }

        favoriteAddItem = new FabButtonConfig();
        favoriteAddItem.setIcon(context.getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
        favoriteAddItem.setColor(R.color.pink500);
        favoriteAddItem.setLabel(context.getResources().getString(R.string.buttonAggiungiPreferitiSfondoSelezionato));
        favoriteAddItem.setVisible(canAddFavorite());
        favoriteAddItem.setOnClickListener((v) -> {
            onAddFavoriteClick(v);
        });
        expFabList.add(favoriteAddItem);

        favoriteRemoveItem = new FabButtonConfig();
        favoriteRemoveItem.setIcon(context.getResources().getDrawable(R.drawable.ic_delete_white_24dp));
        favoriteRemoveItem.setColor(R.color.pink500);
        favoriteRemoveItem.setLabel(context.getResources().getString(R.string.buttonRimuoviPreferitiSfondoSelezionato));
        favoriteRemoveItem.setVisible(canRemoveFavorite());
        favoriteRemoveItem.setOnClickListener((v) -> {
            onRemoveFavoriteClick(v);
        });
        expFabList.add(favoriteRemoveItem);

        // Expanding fades the fab overlay in and collapsing fades it out; each sets the final
        // visibility when its animation ends, so the overlay stays in the right state afterwards.
        expandableFab.setListener(new ExpandableFab.ExpandableFabListener() {
            @Override
            public void onExpand() {
                AnimationHelper.fadeIn(getActivity().getApplicationContext(),
                        fabOverlayImage, true, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                fabOverlayImage.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
            }

            @Override
            public void onCollapse() {
                AnimationHelper.fadeOut(getActivity().getApplicationContext(), fabOverlayImage, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fabOverlayImage.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

        // The main button and the secondary list are set before setup, which builds the fab from
        // them.
        expandableFab.setMainExpFabButton(mainExpFab);
        expandableFab.setSecondaryExpFabButtonList(expFabList);
        expandableFab.setup();

        // Initialize animator
        fabController = new ViewSlideAnimator(expandableFab);
    }

    /**
     * After both configs are flipped, expandableFab.refresh is called so the fab picks up the new
     * visibility.
     */
    private void refreshFavoriteItems() {
        favoriteAddItem.setVisible(canAddFavorite());
        favoriteRemoveItem.setVisible(canRemoveFavorite());

        expandableFab.refresh();
    }

    /**
     * Sizes the request to the display's pixel size. At most two attempts are made: the first uses
     * getDownloadUrl, and a failure retries once with getLowerQualityDownloadUrl. A second failure
     * hides loading and posts an error message.
     */
    private void loadWallpaper(boolean firstTry) {
        Context context = getActivity().getApplicationContext();

        DisplayMetrics metrics = WallpaperUtils.getDisplayMetrics(context);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        ImageLoader.load(getContext(),
                (firstTry ? wallpaper.getDownloadUrl(width, height) : wallpaper.getLowerQualityDownloadUrl(width, height)),
                wallpaper.getTipoEffect())
                .into(wallpaperImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The load can finish after the fragment lost its activity; returning here
                        // keeps hideLoading, which calls getActivity(), from running then.
                        if (getActivity() == null) {
                            return;
                        }

                        hideLoading();
                    }

                    @Override
                    public void onError(Exception e) {
                        if (getActivity() == null) {
                            return;
                        }

                        Logger2.debug("Errore load wallpaper dettaglio [firstTry: " + firstTry + "]");
                        // Only the first failure retries, and it does so with the lower-quality
                        // URL, so an attempt never recurses more than once.
                        if (firstTry) {
                            loadWallpaper(false);
                        } else {
                            // anche la qualità ridotta non si carica: tolgo il caricamento e avviso l'utente
                            hideLoading();
                            EventBus.getInstance().post(new MessageEvent(R.string.messaggioErroreDefault, MessageType.ERROR));
                        }
                    }
                });
    }

    /**
     * Both views fade out and are set INVISIBLE when the fade ends, so they stay hidden
     * afterwards.
     */
    private void hideLoading() {
        AnimationHelper.fadeOut(getActivity().getApplicationContext(), overlayImage, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                overlayImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        AnimationHelper.fadeOut(getActivity().getApplicationContext(), progressView, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Any purchase event rebinds the whole effects list from its adapter.
     */
    @Subscribe
    public void onReceivePurchaseEvent(PurchaseEvent event) {
        // Refresh lista effetti
        effectsList.getAdapter().notifyDataSetChanged();
    }

    @Subscribe
    public void onReceiveSnackbarEvent(ScrollEvent event) {
        // Each ScrollEvent is passed to the ViewSlideAnimator built around expandableFab in
        // setupFab.
        fabController.onScrollDirectionChanged(getActivity().getApplicationContext(), event);
    }
}
