/*
 * Shows the wallpapers of one source, chosen by the KEY_TIPO_WALLPAPER argument, in a RecyclerView
 * filled in pages of 24 by WallpaperLoader. While more may come, the last row is a loading
 * placeholder. Each successful page removes the placeholder, appends the results and adds a new
 * placeholder only for a paginated source whose page was full; the adapter calls loadNextPage to
 * ask for more. Ownership locks or unlocks the adapter; for an unowned source the billing catalog
 * is loaded to show a buy button, and PurchaseEvent from the bus re-checks ownership.
 */
package app.fragments;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.navigation.AnimationHelper;
import app.navigation.FadeSlideItemAnimator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import loader.WallpaperLoader;
import callbacks.LoadCallback;

import com.squareup.otto.Subscribe;

import app.billing.BillingProvider;
import app.billing.ProductCatalog;
import app.billing.Product;

import app.adapter.WallpaperAdapter;

import java.util.ArrayList;
import java.util.List;

import events.DialogEvent;
import events.EventBus;
import events.PurchaseEvent;
import events.MessageEvent;

import app.messages.MessageType;
import logging.Logger2;
import preferences.AcquisitionContext;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

public class WallpaperSourceDetailFragment extends BaseAnimFragment {

    private Toolbar toolbar;
    private ImageView background;
    private RecyclerView wallpaperList;
    private FadeSlideItemAnimator itemAnimator;
    private LinearLayout purchaseContainer;
    private AppCompatButton purchaseButton;
    private WallpaperAdapter wallpaperAdapter;
    private WallpaperLoader wallpaperLoader;
    /**
     * Holds the catalog subscription, disposed in onDestroy.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private WallpaperSource source = null;
    /**
     * Set by loadSource before the list is built and refreshed on every PurchaseEvent.
     */
    boolean purchased = false;
    /**
     * Backing list shared with the adapter and changed in place so the notify calls match
     * positions; its last element may be a placeholder.
     */
    private List<Wallpaper> wallpapers = null;
    /**
     * Start index of the next page, growing by pageSize: 0, 24, 48.
     */
    private int offset = 0;
    private final int pageSize = 24;
    /**
     * Set once a paginated page returns fewer than pageSize items; after that, loadNextPage does
     * nothing.
     */
    private boolean endReached = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dettaglio_fonte, container, false);

        toolbar = view.findViewById(R.id.toolbarFragmentDettaglioFonte);
        background = view.findViewById(R.id.bgFragmentDettaglioFonte);
        wallpaperList = view.findViewById(R.id.recyclerListaWallpaper);
        purchaseContainer = view.findViewById(R.id.linearLayoutCollectionAcquistabileListaWallpaper);
        purchaseButton = view.findViewById(R.id.buttonCollectionAcquistabileListaWallpaper);

        toolbar.setVisibility(View.INVISIBLE);
        background.setVisibility(View.INVISIBLE);

        wallpaperLoader = new WallpaperLoader();

        // Must come before setTitle, setupList and loadPage, which all read source or purchased.
        loadSource();

        toolbar.setTitle(source.getLabelResId());
        setupToolbar();
        setupList();
        // setupList runs first because loadPage uses the itemAnimator and wallpapers list it
        // creates.
        loadPage();

        EventBus.getInstance().register(this);

        // The catalog is fetched only for unowned sources, and setupPurchase is observed on the
        // main thread because it changes views.
        if (!purchased) {
            Disposable d = BillingProvider.getInstance()
                    .loadCatalog(getActivity())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setupPurchase, WallpaperSourceDetailFragment::onPurchaseError);
            subscriptions.add(d);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onReceiverPurchaseEvent(PurchaseEvent event) {
        // Re-reads ownership from a fresh AcquisitionContext; the purchase container is only
        // hidden here, and the adapter lock is refreshed either way.
        purchased = source.isAcquistata(new AcquisitionContext(getContext()));
        if (purchased) {
            purchaseContainer.setVisibility(View.GONE);
        }
        wallpaperAdapter.setLocked(!purchased);
        wallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * A Wallpaper whose methods all return null or 0, used as the trailing loading row; onSuccess
     * removes it by position, not by identity.
     */
    public static Wallpaper createLoadingPlaceholder() {
        return new Wallpaper() {
            @Override
            public String getDownloadUrl(int width, int height) {
                return null;
            }

            @Override
            public String getLabel(Context context) {
                return null;
            }

            @Override
            public String getLink() {
                return null;
            }

            @Override
            public int getTipo() {
                return 0;
            }
        };
    }

    @Override
    public void animateExit(Context context, Animation.AnimationListener listener) {
        // Only the list animation gets the caller's listener; the other views animate without one.
        AnimationHelper.slideDownFadeOut(context, wallpaperList, false, 0, listener);
        AnimationHelper.fadeOut(context, background, false, null);
        AnimationHelper.slideUpFadeOut(context, toolbar, false, 0, null);
        if (purchaseContainer.getVisibility() == View.VISIBLE) {
            AnimationHelper.slideDownFadeOut(context, purchaseContainer, false, 0, null);
        }
    }

    @Override
    public void animateEnter(Context context, Animation.AnimationListener listener) {
        toolbar.setVisibility(View.VISIBLE);
        background.setVisibility(View.VISIBLE);
        AnimationHelper.fadeIn(context, background, false, listener);
        AnimationHelper.slideDownFadeIn(context, toolbar, false, 0, null);
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(WallpaperSourceDetailFragment::onBackClick);
    }

    /**
     * The int argument selects the source through WallpaperSources, and ownership is read at once
     * so purchased is ready before setupList.
     */
    private void loadSource() {
        int source = getArguments().getInt("KEY_TIPO_WALLPAPER");
        this.source = WallpaperSources.getWallpaperSourceByTipo(source);
        this.purchased = this.source.isAcquistata(new AcquisitionContext(getContext()));
    }

    /**
     * The list starts with a single placeholder so a loading row shows before the first page, and
     * loadNextPage is handed to the adapter as its request for more.
     */
    private void setupList() {
        itemAnimator = new FadeSlideItemAnimator();
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        wallpaperList.setLayoutManager(manager);
        wallpaperList.setItemAnimator(itemAnimator);
        wallpapers = new ArrayList<>();
        wallpaperAdapter = new WallpaperAdapter(
                getActivity().getApplicationContext(),
                wallpapers,
                this::loadNextPage);
        wallpaperAdapter.setLocked(!purchased);
        wallpaperAdapter.setSkuKey(source.getSkuProdottoAbbinato());
        wallpaperAdapter.setReversed(source.isReverseSorting());
        wallpaperList.setAdapter(wallpaperAdapter);
        wallpapers.add(createLoadingPlaceholder());
        wallpaperList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Does nothing for an unpaginated source or after the last page; otherwise it advances offset
     * by pageSize before loading, for example from 24 to 48.
     */
    private void loadNextPage() {
        if (!source.isPaginated()) {
            return;
        }
        if (endReached) {
            return;
        }
        offset += pageSize;
        loadPage();
    }

    private void loadPage() {
        // Gives the item animator the index at which this page's rows begin.
        itemAnimator.setStartPosition(offset);
        wallpaperLoader.load(getActivity().getApplicationContext(), source.getTipo(), offset, pageSize, new LoadCallback<List<? extends Wallpaper>>() {
            @Override
            public void onError(String message) {
                // The activity check skips the message once the fragment is detached; after an
                // error the placeholder stays in the list.
                Logger2.error("Errore nel caricamento degli sfondi: " + message);
                if (getActivity() != null) {
                    EventBus.getInstance().post(new MessageEvent(R.string.erroreCaricamentoListaWallpaper, MessageType.ERROR));
                }
            }

            @Override
            public void onSuccess(List<? extends Wallpaper> result) {
                // rimuovo l'ultimo spinner
                if (wallpapers.size() > 0) {
                    // The last row is taken to be the placeholder from setupList or the previous
                    // page; after the removal the new size equals the removed index, which is why
                    // it is passed to notifyItemRemoved.
                    wallpapers.remove(wallpapers.size() - 1);
                    wallpaperList.getAdapter().notifyItemRemoved(wallpapers.size());
                }
                for (Wallpaper w : result) {
                    wallpapers.add(w);
                    wallpaperList.getAdapter().notifyItemInserted(wallpapers.size() - 1);
                }

                if (source.isPaginated()) {
                    // A short page ends pagination without a new placeholder: a page of 10 after a
                    // full 24 leaves 34 rows.
                    if (result.size() < pageSize) {
                        endReached = true;
                        return;
                    }
                    // aggiungo un nuovo spinner
                    wallpapers.add(createLoadingPlaceholder());
                    wallpaperList.getAdapter().notifyItemInserted(wallpapers.size() - 1);
                }
            }
        });
    }

    private static void onPurchaseError(Throwable t) throws Throwable {
    }

    private void onPurchaseClick(View v) {
        BillingProvider
                .getInstance()
                .launchPurchase(source.getSkuProdottoAbbinato(), getActivity());
    }

    /**
     * Runs as the completion action of loadCatalog, so ProductCatalog is queried only after the
     * catalog has loaded; the product price is formatted into the button label.
     */
    private void setupPurchase() throws Throwable {
        Product product = ProductCatalog.findProduct(source.getSkuProdottoAbbinato());
        purchaseContainer.setVisibility(View.VISIBLE);
        purchaseButton.setText(getString(R.string.labelFonteAcquistabileDettaglioFonte, product.getPrice()));
        purchaseButton.setOnClickListener(this::onPurchaseClick);
    }

    /**
     * Posts a DialogEvent of type 2, the same event the new-features dialog posts from its button.
     */
    private static void onBackClick(View v) {
        DialogEvent dialogEvent = new DialogEvent();
        dialogEvent.setType(2);
        EventBus.getInstance().post(dialogEvent);
    }
}
