/*
 * Loads the favourite wallpapers from FavoriteWallpaperRepository off the main thread and shows
 * them in a vertical list with an empty-state message. refresh scrolls to the top and starts
 * loadWallpapers, an RxJava chain that reads on the io scheduler, waits 500 ms and delivers on the
 * main thread. The result replaces the list contents and updates the empty message. A
 * FavoriteChangedEvent on the bus runs refresh again, scroll deltas go to notifyScrollBy, and
 * pending loads are held in a CompositeDisposable that is disposed in onDestroy.
 */
package app.fragments;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.adapter.WallpaperAdapter;
import app.navigation.FadeSlideItemAnimator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import events.EventBus;
import events.FavoriteChangedEvent;
import events.MessageEvent;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

import app.messages.MessageType;

import favorites.FavoriteWallpaperRepository;

import logging.Logger2;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

/**
 * Fragment che ospita la lista dei wallpaper preferiti.
 */
public class FavoritesWallpaperFragment extends ListenerFragment {

    private RecyclerView recyclerView;
    private TextView emptyMessage;

    private WallpaperAdapter adapter;
    /**
     * The same instance given to the adapter; every update mutates it rather than replacing it.
     */
    private List<Wallpaper> wallpapers;

    private FavoriteWallpaperRepository repository;

    /**
     * Holds each load subscription so they can be cancelled together; once disposed, a
     * CompositeDisposable disposes anything added to it later.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private void loadWallpapers() {
        // fetchFavorites runs inside fromCallable, so an exception from repository.load reaches
        // onLoadError instead of propagating from this method.
        Disposable subscribe = Observable.fromCallable(this::fetchFavorites)
                .delay(500L, TimeUnit.MILLISECONDS) // Ritardo di 500ms
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWallpapersLoaded, FavoritesWallpaperFragment::onLoadError);
        disposables.add(subscribe);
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

        // onRetry is an empty callback; the whole list is loaded in one step.
        adapter = new WallpaperAdapter(getActivity().getApplicationContext(), wallpapers, FavoritesWallpaperFragment::onRetry);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the vertical delta is forwarded; horizontal movement is ignored.
                FavoritesWallpaperFragment.this.notifyScrollBy(dy);
            }
        });
    }

    /**
     * Sostituisce il contenuto della lista con i wallpaper caricati.
     */
    private void onWallpapersLoaded(List<Wallpaper> wallpapers) throws Throwable {
        // Old rows are removed with one full notify before re-adding, so a reload never duplicates
        // items; on the first load the list is empty and this step is skipped.
        if (!this.wallpapers.isEmpty()) {
            this.wallpapers.clear();
            adapter.notifyDataSetChanged();
        }
        for (Wallpaper wallpaper : wallpapers) {
            this.wallpapers.add(wallpaper);
            // Each row is announced at its index, e.g. the second wallpaper at position 1.
            adapter.notifyItemInserted(this.wallpapers.size() - 1);
        }
        // An empty result leaves the list empty, which makes the message visible.
        updateEmptyMessage();
    }

    /**
     * Registra l'errore di caricamento e lo segnala all'utente.
     */
    private static void onLoadError(Throwable e) throws Throwable {
        // Static, so it uses no fragment state: it logs the failure and posts an error
        // MessageEvent on the bus.
        Logger2.error("Errore caricaListaWallpaperRecenti", e);
        // Mostra un messaggio per comunicare all'utente l'errore
        EventBus.getInstance().post(new MessageEvent(R.string.erroreCaricamentoListaWallpaper, MessageType.ERROR));
    }

    /**
     * Ricarica la lista partendo dall'inizio.
     */
    private void refresh() {
        // Torna in cima alla lista
        recyclerView.scrollToPosition(0);
        // Carica la lista dei wallpaper
        loadWallpapers();
    }

    /**
     * Crea la gerarchia della pagina.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_lista_wallpaper_preferiti, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerListaWallpaperPreferiti);

        emptyMessage = rootView.findViewById(R.id.textViewEmptyMessageListaWallpaperPreferiti);

        // Must exist before refresh, because fetchFavorites reads from it.
        repository = new FavoriteWallpaperRepository(getActivity().getApplicationContext());

        setupRecyclerView();

        // Registra questa classe all'event bus
        EventBus.getInstance().register(this);

        // Carica i wallpaper preferiti
        refresh();

        return rootView;
    }

    /**
     * Annulla i caricamenti in corso e rimuove questa classe dall'event bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any load still pending, including one waiting out the 500 ms delay.
        disposables.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Rimuove questa classe dall'event bus
        EventBus.getInstance().unregister(this);
    }

    private List<Wallpaper> fetchFavorites() throws Exception {
        return repository.load();
    }

    private static void onRetry() {
        // Do nothing
    }

    /**
     * Mostra il messaggio di lista vuota quando non ci sono wallpaper.
     */
    private void updateEmptyMessage() {
        // INVISIBLE keeps the message's layout space when it is hidden.
        emptyMessage.setVisibility(this.wallpapers.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Aggiorna la lista quando cambia
     */
    @Subscribe
    public void onReceiveFavoritesWallpaperListChangeEvent(FavoriteChangedEvent event) {
        // Each change reloads the entire list from the repository.
        refresh();
    }

}
