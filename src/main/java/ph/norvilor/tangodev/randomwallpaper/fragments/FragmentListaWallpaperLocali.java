/*
 * Lists local wallpapers (tipo 7) in pages of 24 and shows a delete button on each row. The paging
 * pattern is the same as FragmentListaWallpaper: a trailing placeholder row, an end flag set by a
 * short page, and a generation counter checked by each response. onListaWallpaperLocaliChange
 * shows an empty message when the list has no rows. While the view exists the fragment is
 * registered on the bus. An add event triggers a full reload, and a delete event removes one
 * matching row and moves the offset back by one.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.adapters.AdapterListaWallpaper;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.LocalWallpaperListChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ShowToastEvent;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.utils.CustomItemAnimator;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperApi;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;

public class FragmentListaWallpaperLocali extends ScrollAwareChildFragment {

    private WallpaperApi wallpaperApi;
    private RecyclerView recyclerListaWallpaperLocali;
    /**
     * Shared with adapterListaWallpaperLocali and changed only in place, each change followed by a
     * notify call.
     */
    private List<Wallpaper> listaWallpaperLocali;
    private AdapterListaWallpaper adapterListaWallpaperLocali;
    private CustomItemAnimator customItemAnimator;
    private TextView textViewEmptyMessageListaWallpaperLocali;

    // Parametri li caricamento dinamico della lista di sfondi
    private int offset = 0;
    private int limit = 24;
    private boolean raggiuntoFineListaWallpaper = false;
    private int generazioneCaricamento = 0;     // Cresce a ogni ricaricamento: i caricamenti precedenti vengono ignorati

    private void caricaListaWallpaperLocali() {
        customItemAnimator.setOffset(offset);
        final int generazione = generazioneCaricamento;
        // 7 = sorgente degli sfondi locali
        wallpaperApi.getListaWallpaper(getActivity().getApplicationContext(), 7, offset, limit, new WallpaperCallback<List<? extends Wallpaper>>() {
            @Override
            public void onFailure(String errore) {
                CusLog.e("Errore nel caricamento degli sfondi: " + errore);
                if ( getActivity() != null )
                    EventBus.getInstance().post(new ShowToastEvent(R.string.erroreCaricamentoListaWallpaper));
            }

            @Override
            public void onSuccess(List<? extends Wallpaper> wallpapers) {
                // Also returns once detached, since onListaWallpaperLocaliChange goes through
                // getActivity().
                if ( getActivity() == null || generazione != generazioneCaricamento ) {
                    return;
                }

                // Toglie l'elemento vuoto dalla lista
                if ( listaWallpaperLocali.size() > 0 ) {
                    listaWallpaperLocali.remove(listaWallpaperLocali.size()-1);     // Rimuove l'elemento vuoto (di caricamento)
                    adapterListaWallpaperLocali.notifyItemRemoved(listaWallpaperLocali.size());     // Notifica rimozione al'adapter
                }

                // Aggiunge gli elementi alla lista dell'adapter
                for ( Wallpaper wallpaper : wallpapers ) {
                    listaWallpaperLocali.add(wallpaper);
                    adapterListaWallpaperLocali.notifyItemInserted(listaWallpaperLocali.size() - 1);     // Notifica la modifica all'adapter
                }

                // Se l'utimo elemento da aggiungere alla lista non è uguale al limite, allora vuol dire che ha raggiunto il fine lista
                if ( wallpapers.size() < limit ) {
                    raggiuntoFineListaWallpaper = true;
                } else {
                    // Aggiunge l'elemento vuoto (di caricamento)
                    listaWallpaperLocali.add(FragmentListaWallpaper.getUndefinedWallpaper());
                    adapterListaWallpaperLocali.notifyItemInserted(listaWallpaperLocali.size() - 1);
                }

                // The placeholder counts as a row, so the empty message appears only when the list
                // is left with no rows at all.
                onListaWallpaperLocaliChange();
            }
        });
    }

    /**
     * Inizializza la recycler view
     */
    private void initRecyclerView() {
        customItemAnimator = new CustomItemAnimator();
        customItemAnimator.setRemoveDirection(CustomItemAnimator.REMOVE_DIRECTION_UP);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerListaWallpaperLocali.setLayoutManager(layoutManager);
        recyclerListaWallpaperLocali.setItemAnimator(customItemAnimator);
        listaWallpaperLocali = new ArrayList<>();
        adapterListaWallpaperLocali = new AdapterListaWallpaper(getActivity().getApplicationContext(), listaWallpaperLocali, new AdapterListaWallpaper.AdapterListaWallpaperListener() {
            @Override
            public void onUltimoElementoRaggiunto() {
                // There is no pagination check here. Each end-of-list report loads the next page
                // until a short page sets the flag.
                if ( !raggiuntoFineListaWallpaper ) {
                    offset += limit;
                    caricaListaWallpaperLocali();
                }
            }
        });
        // Rows in this list get the delete control.
        adapterListaWallpaperLocali.setShowDeleteLocalWallpaperButton(true);
        recyclerListaWallpaperLocali.setAdapter(adapterListaWallpaperLocali);

        recyclerListaWallpaperLocali.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each vertical scroll delta goes to the inherited notifyScroll.
                notifyScroll(dy);
            }
        });
    }

    /**
     * Callback da chiamare al cambiare della lista wallpaper locali
     */
    private void onListaWallpaperLocaliChange() {
        // The message fades in only on the change from INVISIBLE to VISIBLE, so repeated calls
        // with an empty list do not restart the animation. Hiding it has no animation.
        if ( listaWallpaperLocali.isEmpty() ) {
            if ( textViewEmptyMessageListaWallpaperLocali.getVisibility() == View.INVISIBLE ) {
                textViewEmptyMessageListaWallpaperLocali.setVisibility(View.VISIBLE);
                RevealAnimationUtils.fadeInView(getActivity().getApplicationContext(), textViewEmptyMessageListaWallpaperLocali, false, null);
            }
        } else {
            if ( textViewEmptyMessageListaWallpaperLocali.getVisibility() == View.VISIBLE ) {
                textViewEmptyMessageListaWallpaperLocali.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_wallpaper_locali, container, false);
        textViewEmptyMessageListaWallpaperLocali = (TextView) view.findViewById(R.id.textViewEmptyMessageListaWallpaperLocali);
        recyclerListaWallpaperLocali = (RecyclerView) view.findViewById(R.id.recyclerListaWallpaperLocali);
        wallpaperApi = new WallpaperApi();

        initRecyclerView();
        // initRecyclerView must run first, because resetAndLoad uses the list, the recycler and
        // the animator.
        resetAndLoad();     // Setta la lista degli sfondi locali

        // Registration lasts until onDestroyView unregisters, so bus events are handled only while
        // this view exists.
        EventBus.getInstance().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Resets offset and end flag, bumps the generation so any pending response is dropped, and
     * empties the list. It then scrolls to the top, asks the inherited requestResetScroll to reset
     * scroll state, and loads the first page.
     */
    private void resetAndLoad() {
        // Resetta parametri
        offset = 0;
        raggiuntoFineListaWallpaper = false;
        generazioneCaricamento++;

        // Cancella lista wallpaper
        if ( listaWallpaperLocali.size() > 0 ) {
            listaWallpaperLocali.clear();
            // The adapter is notified only when rows were actually removed.
            recyclerListaWallpaperLocali.getAdapter().notifyDataSetChanged();
        }

        // Scrolla in alto
        recyclerListaWallpaperLocali.scrollToPosition(0);
        requestResetScroll();

        caricaListaWallpaperLocali();
    }

    /**
     * Quando si aggiunge un wallpaper locale, richiede di ricaricare la lista dei wallpaper locali;
     * quando se ne elimina uno, lo rimuove dalla lista
     */
    @Subscribe
    public void onReceiveLocalWallpaperListChangeEvent(LocalWallpaperListChangeEvent event) {
        try {
            // Carica la lista completa di wallpaper locali (per aggiungere uno wallpaper nella posizioen giusta)
            if ( event.isAdd() ) {
                // Existing pages are thrown away, and the generation bump also drops any load
                // still in flight.
                resetAndLoad();
            }

            // Rimuove l'elemento dalla lista e notifica
            else if ( !event.isAdd() ) {
                Wallpaper wallpaperDaRimuovere = null;
                // Trova l'elemento da rimuovere
                for ( Wallpaper wallpaper : listaWallpaperLocali ) {
                    // Matching is by getIdWallpaperLocale, not by reference. If several rows
                    // match, the last one is kept, because the loop does not stop early.
                    if ( event.getWallpaperEliminato().getIdWallpaperLocale().equals(wallpaper.getIdWallpaperLocale()) )
                        wallpaperDaRimuovere = wallpaper;
                }
                if ( wallpaperDaRimuovere != null ) {
                    int index = listaWallpaperLocali.indexOf(wallpaperDaRimuovere);
                    listaWallpaperLocali.remove(index);
                    adapterListaWallpaperLocali.notifyItemRemoved(index);
                    // Example: after pages at 0 and 24, offset is 24 and 48 rows are loaded. One
                    // deletion makes the offset 23, so the next page asks from 23 + 24 = 47, where
                    // the unseen rows now start.
                    offset--;     // Il prossimo caricamento non deve saltare uno sfondo
                    onListaWallpaperLocaliChange();
                }
            }
        } catch ( Exception e ) {
            // Any exception while handling the event is logged and not rethrown to the bus.
            CusLog.e("Errore onReceiveLocalWallpaperListChangeEvent", e);
        }
    }
}
