/*
 * Shows recently used wallpapers from RecentWallpaperRepository in a vertical list with an
 * empty-state message. refresh scrolls to the top and runs an AsyncTask that loads in the
 * background. Back on the main thread, the task either replaces the list contents or posts an
 * error message when loading failed. A RecentWallpaperListChangeEvent on the bus runs the same
 * refresh, and RecyclerView scroll deltas go to notifyScrollBy.
 */
package app.fragments;

import app.navigation.AnimationHelper;
import app.navigation.FadeSlideItemAnimator;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import app.adapter.WallpaperAdapter;

import java.util.ArrayList;
import java.util.List;

import events.EventBus;
import events.MessageEvent;
import events.RecentWallpaperListChangeEvent;

import app.messages.MessageType;

import recents.RecentWallpaperRepository;

import logging.Logger2;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

/**
 * Fragment che ospita la lista dei wallpaper recenti.
 */
public class RecentWallpapersFragment extends ListenerFragment {

    private RecyclerView recyclerView;
    private TextView emptyMessage;

    private WallpaperAdapter adapter;
    private List<Wallpaper> wallpapers;

    private RecentWallpaperRepository repository;

    /**
     * Carica la lista dei wallpaper recenti.
     */
    private void loadRecent() {

        // An anonymous inner class, so it reads the fragment's repository, list and adapter
        // directly.
        AsyncTask<Void, Void, List<Wallpaper>> task = new AsyncTask<Void, Void, List<Wallpaper>>() {

            @Override
            protected List<Wallpaper> doInBackground(Void... voids) {

                // null signals failure: it stays null when load throws, and onPostExecute branches
                // on it.
                List<Wallpaper> response = null;

                try {
                    // Carica i wallpaper recenti
                    response = repository.load();
                } catch (Exception e) {
                    Logger2.error("Errore caricaListaWallpaperRecenti", e);
                    // L'errore viene segnalato nella onPostExecute
                }

                return response;
            }

            /**
             * Inserisce i wallpaper recenti nella recycler view.
             */
            @Override
            protected void onPostExecute(List<Wallpaper> wallpapers) {

                // A null returned by repository.load itself also takes the error branch.
                if(null != wallpapers) {
                    // la schermata può essere già stata chiusa
                    if (null == getActivity()) {
                        return;
                    }
                    // Old rows are cleared with one full notify before re-adding, so repeated
                    // refreshes do not duplicate items.
                    if (!RecentWallpapersFragment.this.wallpapers.isEmpty()) {
                        RecentWallpapersFragment.this.wallpapers.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Aggiunge i wallpaper caricati
                    for (Wallpaper wallpaper : wallpapers) {
                        RecentWallpapersFragment.this.wallpapers.add(wallpaper);
                        // Each row is announced at its index, e.g. the third wallpaper at position
                        // 2, so the item animator plays per row.
                        adapter.notifyItemInserted(RecentWallpapersFragment.this.wallpapers.size() - 1);
                    }
                    updateEmptyMessage();
                } else {
                    // The error is posted only while an activity is attached.
                    if(null != getActivity()) {
                        // Mostra un messaggio per comunicare l'errore
                        EventBus.getInstance().post(new MessageEvent(R.string.erroreCaricamentoListaWallpaper, MessageType.ERROR));
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Configura RecyclerView.
     */
    private void setupRecyclerView() {

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setItemAnimator(new FadeSlideItemAnimator());

        wallpapers = new ArrayList<>();

        // The load-more callback does nothing, because the whole list is loaded at once.
        adapter = new WallpaperAdapter(getActivity().getApplicationContext(), wallpapers, new WallpaperAdapter.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Do nothing
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecentWallpapersFragment.this.notifyScrollBy(dy);
            }
        });
    }

    /**
     * Aggiorna il messaggio che segnala la lista vuota.
     */
    private void updateEmptyMessage() {

        // Visibility changes only on a state change, so repeated empty loads do not replay the
        // fade-in.
        if(wallpapers.isEmpty()) {
            if(View.INVISIBLE == emptyMessage.getVisibility()) {
                emptyMessage.setVisibility(View.VISIBLE);
                AnimationHelper.fadeIn(getActivity().getApplicationContext(), emptyMessage, false, null);
            }
        } else {
            if(View.VISIBLE == emptyMessage.getVisibility()) {
                // Hidden without animation; INVISIBLE keeps its layout space.
                emptyMessage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Ricarica la lista partendo dall'inizio.
     */
    private void refresh() {
        // Torna in cima alla lista
        recyclerView.scrollToPosition(0);
        // Carica la lista dei wallpaper
        loadRecent();
    }

    /**
     * Crea la gerarchia della pagina.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_lista_wallpaper_recenti, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerListaWallpaperRecenti);

        emptyMessage = rootView.findViewById(R.id.textViewEmptyMessageListaWallpaperRecenti);

        // Created before refresh, because the background task reads from it.
        repository = new RecentWallpaperRepository(getActivity().getApplicationContext());

        setupRecyclerView();

        // Carica i wallpaper recenti
        refresh();

        // Registra questa classe all'event bus
        EventBus.getInstance().register(this);

        return rootView;
    }

    /**
     * Rimuove questa classe dall'event bus.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Rimuove questa classe dall'event bus
        EventBus.getInstance().unregister(this);
    }

    /**
     * Aggiorna la lista quando cambia
     */
    @Subscribe
    public void onReceiveRecentWallpaperListChangeEvent(RecentWallpaperListChangeEvent event) {
        // Each change reloads the whole list from the repository.
        refresh();
    }

}
