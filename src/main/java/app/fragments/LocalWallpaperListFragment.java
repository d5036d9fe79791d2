/*
 * Shows a paged vertical list of wallpapers, requested from the loader with type 7, with delete
 * enabled on the adapter. onCreateView builds the RecyclerView, calls reload for the first page
 * and registers on the EventBus. The adapter's load-more callback advances offset by pageSize and
 * calls loadWallpapers, which appends each page and keeps a loading placeholder at the end while
 * more pages may follow. offset, endReached and loadGeneration are shared by reload, the
 * asynchronous load callback and the event handler, which either reloads everything or removes one
 * item in place.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WallpaperAdapter;
import events.EventBus;
import events.LocalWallpaperChangeEvent;
import events.MessageEvent;
import logging.Logger2;
import callbacks.LoadCallback;
import loader.WallpaperLoader;
import app.messages.MessageType;
import app.navigation.AnimationHelper;
import app.navigation.FadeSlideItemAnimator;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class LocalWallpaperListFragment extends ListenerFragment {

    private RecyclerView recyclerView;
    private TextView emptyMessage;
    private List<Wallpaper> wallpapers;
    private WallpaperAdapter adapter;
    /**
     * Start index of the most recently requested page; moved by pageSize on load-more and down by
     * one on each local delete.
     */
    private int offset = 0;
    private int loadGeneration = 0;     // cresce a ogni ricaricamento: le risposte dei caricamenti precedenti vengono ignorate
    private int pageSize = 24;
    /**
     * Set once a page returns fewer than pageSize items; load-more then does nothing until reload
     * clears it.
     */
    private boolean endReached = false;
    private WallpaperLoader loader;
    private FadeSlideItemAnimator itemAnimator;

    /**
     * setStartPosition tells the item animator where the new rows begin; the generation is
     * captured before the asynchronous request so onSuccess can compare it.
     */
    private void loadWallpapers() {

        itemAnimator.setStartPosition(offset);
        final int generation = loadGeneration;

        loader.load(getActivity().getApplicationContext(), 7, offset, pageSize, new LoadCallback<List<? extends Wallpaper>>() {
            @Override
            public void onSuccess(List<? extends Wallpaper> result) {

                // la schermata può essere già stata chiusa, o la lista ricaricata
                if (getActivity() == null || generation != loadGeneration) {
                    return;
                }

                // While another page is pending the list ends with the placeholder, so the last
                // item is dropped before appending; on the first page after reload the list is
                // empty and nothing is removed.
                if (wallpapers.size() > 0) {
                    wallpapers.remove(wallpapers.size() - 1);
                    adapter.notifyItemRemoved(wallpapers.size());

                }

                for (Wallpaper w : result) {
                    wallpapers.add(w);
                    adapter.notifyItemInserted(wallpapers.size() - 1);
                }

                // A short page marks the end, for example 10 results against pageSize 24; a full
                // page of 24 may have more after it, so a placeholder is appended again.
                if (result.size() < pageSize) {
                    endReached = true;
                }
                else {
                    wallpapers.add(WallpaperListFragment.loadingPlaceholder());
                    adapter.notifyItemInserted(wallpapers.size() - 1);
                }

                // Runs after every accepted page, so an empty first page (0 results, hence
                // endReached) shows the empty message.
                updateEmptyMessage();

            }

            @Override
            public void onError(String errorMessage) {
                Logger2.error("Errore nel caricamento degli sfondi: " + errorMessage);

                // The error is logged in any case, but the message event is posted only while the
                // fragment is attached.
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

        adapter = new WallpaperAdapter(getActivity().getApplicationContext(), wallpapers, new WallpaperAdapter.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Stops requests past the last page; offset moves only when a request is really
                // made.
                if (endReached) {
                    return;
                }

                offset += pageSize;
                loadWallpapers();

            }
        });

        adapter.setShowDelete(true);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Forwards each vertical scroll delta through notifyScrollBy.
                notifyScrollBy(dy);


            }
        });


    }

    /**
     * Acts only on a change of state: fades the message in when the list is empty and the message
     * is INVISIBLE, and hides it without animation otherwise; the placeholder counts as an item.
     */
    private void updateEmptyMessage() {
        if (wallpapers.isEmpty()) {

            if (emptyMessage.getVisibility() == View.INVISIBLE) {
                emptyMessage.setVisibility(View.VISIBLE);
                AnimationHelper.fadeIn(getActivity().getApplicationContext(), emptyMessage, false, null);
            }

        }
        else {

            if (emptyMessage.getVisibility() == View.VISIBLE) {
                emptyMessage.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Resets paging to the first page, empties the list and scrolls to the top, then calls
     * notifyRefresh before requesting page 0.
     */
    private void reload() {

        offset = 0;
        endReached = false;
        loadGeneration++;

        if (wallpapers.size() > 0) {
            wallpapers.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        recyclerView.scrollToPosition(0);

        notifyRefresh();

        loadWallpapers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_wallpaper_locali, container, false);

        emptyMessage = view.findViewById(R.id.textViewEmptyMessageListaWallpaperLocali);
        recyclerView = view.findViewById(R.id.recyclerListaWallpaperLocali);

        loader = new WallpaperLoader();
        setupRecycler();
        reload();

        // Registered here and unregistered in onDestroyView, so change events arrive only while
        // the view exists.
        EventBus.getInstance().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onReceiveLocalWallpaperListChangeEvent(LocalWallpaperChangeEvent evt) {

        try {

            // An addition triggers a full reload from page 0; a removal is applied in place below.
            if (evt.isAdded()) {
                reload();
            }
            else if (!evt.isAdded()) {
                Wallpaper wallpaperDaEliminare = null;
                // Matches on getIdWallpaperLocale; the loop keeps the last match.
                for (Wallpaper w : this.wallpapers) {
                    if (evt.getWallpaper().getIdWallpaperLocale().equals(w.getIdWallpaperLocale())) {
                        wallpaperDaEliminare = w;
                    }
                }

                if (wallpaperDaEliminare != null) {
                    int index = wallpapers.indexOf(wallpaperDaEliminare);
                    wallpapers.remove(index);
                    adapter.notifyItemRemoved(index);
                    // For example, offset 0 becomes -1 after one delete, so the next load-more
                    // requests offset 23 rather than 24.
                    offset--;     // la pagina seguente non deve saltare uno sfondo

                    updateEmptyMessage();
                }
            }
        } catch (Exception e) {
            Logger2.error("Errore onReceiveLocalWallpaperListChangeEvent", e);
        }
    }
}
