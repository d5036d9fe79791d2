/*
 * Shows wallpapers from one source per tab, paging through paginated sources and locking items of
 * sources not yet bought. setupTabs builds sources from the enabled ones and adds one tab for each
 * in the same order, so currentSource can index sources by tab position. reloadList reads the
 * selected source, configures the adapter and purchase notice, resets paging and asks
 * loadWallpapers for page 0; the adapter's load-more callback runs loadNextPage for later pages.
 * pageOffset, endReached and loadGeneration are shared by these methods and the asynchronous load
 * callback.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import preferences.AcquisitionContext;
import app.adapter.WallpaperAdapter;
import events.DialogEvent;
import events.EventBus;
import events.MessageEvent;
import logging.Logger2;
import callbacks.LoadCallback;
import loader.WallpaperLoader;
import app.messages.MessageType;
import app.navigation.AnimationHelper;
import app.navigation.FadeSlideItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

public class WallpaperListFragment extends BaseScrollFragment {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private List<Wallpaper> wallpapers;
    /**
     * Start index of the most recently requested page: 0, 24, 48 and so on, since it moves only by
     * pageSize.
     */
    private int pageOffset = 0;
    private int loadGeneration = 0;     // cresce a ogni ricaricamento: le risposte dei caricamenti precedenti vengono ignorate
    private final int pageSize = 24;
    /**
     * Set when a paginated source returns a short page; loadNextPage then stops until reloadList
     * clears it.
     */
    private boolean endReached = false;
    private WallpaperLoader loader;
    private FadeSlideItemAnimator itemAnimator;
    /**
     * Enabled sources that have a tab, in tab order; index i belongs to tab i.
     */
    private List<WallpaperSource> sources;
    private LinearLayout containerToolbar;
    private ImageView background;
    /**
     * Visible while the selected source is not bought.
     */
    private TextView purchaseNotice;

    /**
     * The source and the generation are read when the request is made; setStartPosition tells the
     * item animator where the new rows begin.
     */
    private void loadWallpapers() {

        itemAnimator.setStartPosition(pageOffset);
        WallpaperSource source = currentSource();
        final int generation = loadGeneration;

        loader.load(getActivity().getApplicationContext(), source.getTipo(), pageOffset, pageSize, new LoadCallback<List<? extends Wallpaper>>() {
            @Override
            public void onSuccess(List<? extends Wallpaper> result) {

                if (generation != loadGeneration) {
                    return;
                }

                // The last item is expected to be a placeholder: reloadList adds one before page
                // 0, and a full page adds one after itself.
                if (wallpapers.size() > 0) {
                    wallpapers.remove(wallpapers.size() - 1);
                    adapter.notifyItemRemoved(wallpapers.size());

                }

                for (Wallpaper w : result) {
                    wallpapers.add(w);
                    adapter.notifyItemInserted(wallpapers.size() - 1);
                }

                // A non-paginated source gets no placeholder and leaves endReached alone; for a
                // paginated one, a first page of 24 gives 25 rows with the placeholder, and a
                // second page of 10 gives 34 rows and sets endReached.
                if (currentSource().isPaginated()) {
                    if (result.size() < pageSize) {
                        endReached = true;
                    }
                    else {
                        wallpapers.add(loadingPlaceholder());
                        adapter.notifyItemInserted(wallpapers.size() - 1);
                    }
                }


                // After the first page the list is scrolled to row 0 placed scrollOffset pixels
                // above the top, scrollOffset being kept by the base class.
                if (pageOffset == 0) {
                    LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    llm.scrollToPositionWithOffset(0, -scrollOffset);
                }

            }

            @Override
            public void onError(String errorMessage) {
                Logger2.error("Errore nel caricamento degli sfondi: " + errorMessage);

                if (getActivity() != null) {
                    EventBus.getInstance().post(new MessageEvent(R.string.erroreCaricamentoListaWallpaper, MessageType.ERROR));
                }
            }
        });
    }

    private void setupRecycler() {

        itemAnimator = new FadeSlideItemAnimator();

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(itemAnimator);

        wallpapers = new ArrayList<>();

        adapter = new WallpaperAdapter(getActivity().getApplicationContext(), wallpapers, this::loadNextPage);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                onScrollBy(dy);

            }
        });

    }

    private void setupTabs() {

        List<WallpaperSource> listaWallpaperSourcesEnabled = WallpaperSources.getListaWallpaperSourcesEnabled();

        sources = new ArrayList<>();
        for (WallpaperSource source : listaWallpaperSourcesEnabled) {

            // source types 7 and 10 get no tab in this list
            if (source.getTipo() == 7 || source.getTipo() == 10) {
                continue;
            }

            sources.add(source);

        }

        // Tabs are added in the order of sources, so both keep the same indexes; a source with
        // icon id 0 gets a text-only tab.
        for (WallpaperSource source : sources) {

            String labelTab = getActivity().getApplicationContext().getResources().getString(source.getLabelResId());

            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(labelTab);
            if (source.getIconResId() != 0) {
                tab.setIcon(source.getIconResId());
            }
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Every tab change rebuilds the list from page 0 for the newly selected source.
                reloadList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_wallpaper, container, false);

        toolbar = view.findViewById(R.id.toolbarFragmentListaWallpaper);
        recyclerView = view.findViewById(R.id.recyclerListaWallpaper);
        containerToolbar = view.findViewById(R.id.containerToolbarFragmentListaWallpaper);
        tabLayout = view.findViewById(R.id.tabLayoutFragmentListaWallpaper);
        background = view.findViewById(R.id.bgFragmentListaWallpaper);
        purchaseNotice = view.findViewById(R.id.textViewCollectionAcquistabileListaWallpaper);

        loader = new WallpaperLoader();

        // setupRecycler must run before reloadList, which uses the adapter and the list, and
        // setupTabs too, since currentSource indexes sources by the selected tab.
        setupRecycler();
        setupTabs();

        setupToolbar();

        containerToolbar.setVisibility(View.INVISIBLE);
        background.setVisibility(View.INVISIBLE);

        reloadList();

        return view;
    }

    /**
     * Called by the adapter's load-more callback; advances pageOffset by 24 only for paginated
     * sources that have not reached their end.
     */
    private void loadNextPage() {

        if (!currentSource().isPaginated()) {
            return;
        }

        if (endReached) {
            return;
        }

        pageOffset += pageSize;
        loadWallpapers();

    }

    private void reloadList() {

        // Purchase state decides the notice and whether the adapter shows items locked; the
        // adapter also gets getSkuProdottoAbbinato as its sku key and isReverseSorting as its
        // reversed flag.
        AcquisitionContext context = new AcquisitionContext(getContext());

        boolean acquistata = currentSource().isAcquistata(context);
        purchaseNotice.setVisibility(acquistata ? View.GONE : View.VISIBLE);

        adapter.setLocked(!acquistata);
        adapter.setSkuKey(currentSource().getSkuProdottoAbbinato());
        adapter.setReversed(currentSource().isReverseSorting());

        pageOffset = 0;
        endReached = false;
        loadGeneration++;
        wallpapers.clear();

        // The placeholder is the only row until page 0 arrives and onSuccess removes it.
        wallpapers.add(loadingPlaceholder());

        recyclerView.getAdapter().notifyDataSetChanged();

        loadWallpapers();

    }

    @Override
    public void animateExit(final Context context, Animation.AnimationListener onAnimationEnd) {

        // The list's slide-out carries the caller's listener; the purchase notice is animated out
        // only if it is visible.
        AnimationHelper.slideDownFadeOut(context, recyclerView, false, 0, onAnimationEnd);
        AnimationHelper.fadeOut(context, background, false, null);
        AnimationHelper.slideUpFadeOut(context, containerToolbar, false, 0, null);

        if (purchaseNotice.getVisibility() == View.VISIBLE) {
            AnimationHelper.slideDownFadeOut(context, purchaseNotice, false, 0, null);
        }
    }

    @Override
    public void animateEnter(final Context context, Animation.AnimationListener onAnimationEnd) {

        // Only toolbar and backdrop are made visible and animated; the list and notice are not
        // animated here.
        containerToolbar.setVisibility(View.VISIBLE);
        background.setVisibility(View.VISIBLE);

        AnimationHelper.fadeIn(context, background, false, onAnimationEnd);
        AnimationHelper.slideDownFadeIn(context, containerToolbar, false, 0, null);
    }

    /**
     * Relies on a selected tab whose position indexes sources.
     */
    private WallpaperSource currentSource() {
        return sources.get(tabLayout.getSelectedTabPosition());
    }

    // Empty item kept at the end of the list while more pages are loading
    public static Wallpaper loadingPlaceholder() {
        // Each overridden method returns null or 0; LocalWallpaperListFragment uses the same
        // factory for its trailing row.
        return new Wallpaper() {
            @Override
            public String getLabel(Context context) {
                return null;
            }

            @Override
            public String getDownloadUrl(int dialogWidth, int dialogHeight) {
                return null;
            }

            @Override
            public int getTipo() {
                return 0;
            }

            @Override
            public String getLink() {
                return null;
            }
        };
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(WallpaperListFragment::goBack);
    }

    /**
     * Posts a DialogEvent of type 2 on the EventBus when the toolbar's navigation button is
     * pressed.
     */
    private static void goBack(View view) {
        DialogEvent evt = new DialogEvent();
        evt.setType(2);
        EventBus.getInstance().post(evt);
    }

    @Override
    public FloatingActionButton getFloatingButton() {
        return null;
    }

    @Override
    public View getToolbar() {
        return toolbar;
    }

    @Override
    public View getToolbarContainer() {
        return containerToolbar;
    }
}
