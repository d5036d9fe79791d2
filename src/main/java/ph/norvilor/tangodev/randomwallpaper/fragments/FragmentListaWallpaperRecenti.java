/*
 * Shows the recently used wallpapers in a vertical list, read from WallpaperRecentiDatabaseService
 * on a background AsyncTask. onCreateView finds the views, creates the service and builds the list
 * and adapter. It then starts the first load right away and registers on the event bus after that.
 * When the load finishes, the list contents are replaced and the empty-state message is toggled. A
 * RecentWallpaperListChangeEvent scrolls back to the top and reloads at once, with no delay, and
 * every vertical scroll delta is passed to notifyScroll.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.os.AsyncTask;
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
import ph.norvilor.tangodev.randomwallpaper.events.RecentWallpaperListChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ShowToastEvent;
import ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperrecenti.WallpaperRecentiDatabaseService;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.utils.CustomItemAnimator;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;

/**
 * Fragment che mostra l'elenco dei wallpaper recenti
 */
public class FragmentListaWallpaperRecenti extends ScrollAwareChildFragment {

    /**
     * Created with the application context every time the view is built.
     */
    private WallpaperRecentiDatabaseService wallpaperRecentiDatabaseService;
    private TextView textViewEmptyMessageListaWallpaperRecenti;
    private RecyclerView recyclerListaWallpaperRecenti;
    private AdapterListaWallpaper adapterListaWallpaperRecenti;
    /**
     * The list passed to the adapter; every change to it is followed by the matching adapter
     * notify call.
     */
    private List<Wallpaper> listaWallpaperRecenti;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_wallpaper_recenti, container, false);

        recyclerListaWallpaperRecenti = (RecyclerView) view.findViewById(R.id.recyclerListaWallpaperRecenti);
        textViewEmptyMessageListaWallpaperRecenti = (TextView) view.findViewById(R.id.textViewEmptyMessageListaWallpaperRecenti);

        wallpaperRecentiDatabaseService = new WallpaperRecentiDatabaseService(getActivity().getApplicationContext());

        // Must come before resetAndLoad, which scrolls the RecyclerView and fills the list and
        // adapter set up here.
        initRecyclerView();

        //Carica i wallpaper
        resetAndLoad();

        // Registered after the first load starts, so events posted before this line are not
        // received; unregistered in onDestroyView.
        EventBus.getInstance().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getInstance().unregister(this);
    }

    /**
     * Metodo che carica l'elenco dei wallpaper recenti
     */
    private void caricaListaWallpaperRecenti() {

        // The query runs off the main thread; the list and adapter are updated only in
        // onPostExecute, on the main thread.
        new AsyncTask<Void, Void, List<Wallpaper>>() {

            @Override
            protected List<Wallpaper> doInBackground(Void... arg0) {
                try {
                    // Any exception is logged and returned as null, so the failure branch below
                    // shows the error toast.
                    return wallpaperRecentiDatabaseService.caricaListaWallpaperRecenti();
                } catch (Exception ex) {
                    CusLog.e("Errore caricaListaWallpaperRecenti", ex);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Wallpaper> listaWallpaperRecentiTemp) {
                // Skips all work when the fragment no longer has an activity, for example after it
                // was detached while loading.
                if(listaWallpaperRecentiTemp != null && getActivity() != null) {
                    // The old rows are removed in one step before the new ones are added; this is
                    // skipped on the first load.
                    if(!listaWallpaperRecenti.isEmpty()) {
                        listaWallpaperRecenti.clear();
                        adapterListaWallpaperRecenti.notifyDataSetChanged();
                    }

                    // Inserts one row at a time so the item animator runs per row; with 2 results,
                    // the notified positions are 0 and 1.
                    for(Wallpaper wallpaper : listaWallpaperRecentiTemp) {
                        listaWallpaperRecenti.add(wallpaper);
                        adapterListaWallpaperRecenti.notifyItemInserted(listaWallpaperRecenti.size() - 1);
                    }

                    // Called for empty results as well, which makes the empty message appear.
                    onListaWallpaperRecentiChange();
                }
                else if(getActivity() != null) {
                    //Mostra toast errore
                    EventBus.getInstance().post(new ShowToastEvent(R.string.erroreCaricamentoListaWallpaper));
                }

            }
        }.execute();

    }

    /**
     * Metodo che inizializza la recyclerview
     */
    private void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerListaWallpaperRecenti.setLayoutManager(linearLayoutManager);
        recyclerListaWallpaperRecenti.setItemAnimator(new CustomItemAnimator());
        listaWallpaperRecenti = new ArrayList<>();

        // The end-of-list callback does nothing, because the full list comes from one query.
        adapterListaWallpaperRecenti = new AdapterListaWallpaper(getActivity().getApplicationContext(), listaWallpaperRecenti, new AdapterListaWallpaper.AdapterListaWallpaperListener() {
            @Override
            public void onUltimoElementoRaggiunto() {

            }
        });

        recyclerListaWallpaperRecenti.setAdapter(adapterListaWallpaperRecenti);
        // Passes dy to notifyScroll, so the parent can react to vertical scrolling of this list.
        recyclerListaWallpaperRecenti.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //Comunica lo scroll della lista
                notifyScroll(dy);
            }
        });
    }

    /**
     * Metodo richiamato quando cambia la lista dei wallpaper
     */
    private void onListaWallpaperRecentiChange() {
        // Acts only when visibility has to change: an empty list turns an INVISIBLE message
        // VISIBLE with a fade-in, and a non-empty list hides a VISIBLE one.
        if(listaWallpaperRecenti.isEmpty()) {
            if(textViewEmptyMessageListaWallpaperRecenti.getVisibility() == View.INVISIBLE) {

                textViewEmptyMessageListaWallpaperRecenti.setVisibility(View.VISIBLE);
                RevealAnimationUtils.fadeInView(getActivity().getApplicationContext(), textViewEmptyMessageListaWallpaperRecenti, false, null);
            }
        }
        else {
            if(textViewEmptyMessageListaWallpaperRecenti.getVisibility() == View.VISIBLE) {
                textViewEmptyMessageListaWallpaperRecenti.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Listener ricezione evento cambiamento lista wallpaper
     */
    @Subscribe
    public void onReceiveRecentWallpaperListChangeEvent(RecentWallpaperListChangeEvent message) {

        //Ricarica la lista
        resetAndLoad();
    }

    /**
     * Metodo che resetta la recyclerview e carica l'elenco dei wallpaper recenti
     */
    private void resetAndLoad() {

        //Scrolla la lista in alto
        recyclerListaWallpaperRecenti.scrollToPosition(0);

        //carica l'elenco
        caricaListaWallpaperRecenti();
    }
}
