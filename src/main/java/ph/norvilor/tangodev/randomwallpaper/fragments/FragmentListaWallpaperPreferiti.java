/*
 * Shows the favourite wallpapers in a vertical list, read from WallpaperPreferitiDatabaseService
 * on a background AsyncTask. onCreateView finds the views, creates the service and builds the list
 * and adapter. It then registers on the event bus and calls resetAndLoad, which scrolls to the top
 * and starts the load 500 ms later. When the load finishes, the list contents are replaced and the
 * empty-state message is shown or hidden. A FavoritesWallpaperListChangeEvent runs the same
 * reload, and every vertical scroll delta is passed to notifyScroll.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import ph.norvilor.tangodev.randomwallpaper.events.FavoritesWallpaperListChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ShowToastEvent;
import ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperpreferiti.WallpaperPreferitiDatabaseService;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.utils.CustomItemAnimator;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;

/**
 * Fragment che mostra l'elenco dei wallpaper preferiti
 */
public class FragmentListaWallpaperPreferiti extends ScrollAwareChildFragment {

    /**
     * A new instance is built with the application context each time the view is created.
     */
    private WallpaperPreferitiDatabaseService wallpaperPreferitiDatabaseService;
    private TextView textViewEmptyMessageListaWallpaperPreferiti;
    private RecyclerView recyclerListaWallpaperPreferiti;
    private AdapterListaWallpaper adapterListaWallpaperPreferiti;
    /**
     * The list handed to the adapter; this fragment mutates it and then tells the adapter about
     * each change through notify calls.
     */
    private List<Wallpaper> listaWallpaperPreferiti;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_wallpaper_preferiti, container, false);

        recyclerListaWallpaperPreferiti = (RecyclerView) view.findViewById(R.id.recyclerListaWallpaperPreferiti);
        textViewEmptyMessageListaWallpaperPreferiti = (TextView) view.findViewById(R.id.textViewEmptyMessageListaWallpaperPreferiti);

        wallpaperPreferitiDatabaseService = new WallpaperPreferitiDatabaseService(getActivity().getApplicationContext());

        // Must run before resetAndLoad, because the load callback and scrollToPosition use the
        // list, adapter and layout manager created here.
        initRecyclerView();

        // Paired with the unregister in onDestroyView, so reload events only arrive while a view
        // exists.
        EventBus.getInstance().register(this);

        resetAndLoad();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getInstance().unregister(this);
    }


    /**
     * Metodo che carica l'elenco dei wallpaper preferiti
     */
    private void caricaListaWallpaperPreferiti() {
        // doInBackground runs off the main thread, while onPostExecute runs on the main thread,
        // where the list and adapter may be touched.
        new AsyncTask<Void, Void, List<Wallpaper>>() {

            @Override
            protected List<Wallpaper> doInBackground(Void... arg0) {
                try {
                    // Any exception is logged and turned into null, which onPostExecute treats as
                    // a failed load.
                    return wallpaperPreferitiDatabaseService.caricaListaWallpaperPreferiti();
                } catch (Exception ex) {
                    CusLog.e("Errore caricaListaWallpaperRecenti", ex);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Wallpaper> listaWallpaperPreferitiTemp) {
                // getActivity() can be null if the fragment was detached during the load or the
                // 500 ms delay; in that case the result and the error toast are both dropped.
                if(listaWallpaperPreferitiTemp != null && getActivity() != null) {
                    // Old rows are cleared and the adapter reset before reinserting; this is
                    // skipped on the first load, when the list is still empty.
                    if(!listaWallpaperPreferiti.isEmpty()) {
                        listaWallpaperPreferiti.clear();
                        adapterListaWallpaperPreferiti.notifyDataSetChanged();
                    }

                    // Rows are added one at a time so the item animator can animate each one; with
                    // 3 results, notifyItemInserted is called for positions 0, 1 and 2.
                    for(Wallpaper wallpaper : listaWallpaperPreferitiTemp) {
                        listaWallpaperPreferiti.add(wallpaper);
                        adapterListaWallpaperPreferiti.notifyItemInserted(listaWallpaperPreferiti.size() - 1);
                    }

                    // Runs after the list is final, so an empty result still gets here and shows
                    // the empty message.
                    onListaWallpaperPreferitiChange();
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
        recyclerListaWallpaperPreferiti.setLayoutManager(linearLayoutManager);
        // Custom animator applied to the per-item insertions made in onPostExecute.
        recyclerListaWallpaperPreferiti.setItemAnimator(new CustomItemAnimator());

        listaWallpaperPreferiti = new ArrayList<>();

        // The "last item reached" callback is left empty, because the whole list is loaded in one
        // query with no paging.
        adapterListaWallpaperPreferiti = new AdapterListaWallpaper(getActivity().getApplicationContext(), listaWallpaperPreferiti, new AdapterListaWallpaper.AdapterListaWallpaperListener() {
            @Override
            public void onUltimoElementoRaggiunto() {

            }
        });

        recyclerListaWallpaperPreferiti.setAdapter(adapterListaWallpaperPreferiti);
        // Forwards only dy, the vertical delta; positive when scrolling down the list.
        recyclerListaWallpaperPreferiti.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
    private void onListaWallpaperPreferitiChange() {
        // Toggles only on a real state change: an empty result moves an INVISIBLE message to
        // VISIBLE with a fade-in, while an already VISIBLE message is not animated again. A GONE
        // message is left as it is.
        if(listaWallpaperPreferiti.isEmpty()) {
            if(textViewEmptyMessageListaWallpaperPreferiti.getVisibility() == View.INVISIBLE) {
                textViewEmptyMessageListaWallpaperPreferiti.setVisibility(View.VISIBLE);
                RevealAnimationUtils.fadeInView(getActivity().getApplicationContext(), textViewEmptyMessageListaWallpaperPreferiti, false, null);

            }
        }
        else {
            if(textViewEmptyMessageListaWallpaperPreferiti.getVisibility() == View.VISIBLE) {
                textViewEmptyMessageListaWallpaperPreferiti.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Listener ricezione evento cambiamento lista wallpaper preferiti
     */
    @Subscribe
    public void onReceiveFavoritesWallpaperListChangeEvent(FavoritesWallpaperListChangeEvent message) {
        //Ricarica la lista
        resetAndLoad();
    }

    /**
     * Metodo che resetta la recyclerview e carica l'elenco dei wallpaper preferiti
     */
    private void resetAndLoad() {

        //Scrolla la lista in alto
        recyclerListaWallpaperPreferiti.scrollToPosition(0);

        //Ritarda il caricamento
        final Handler handler = new Handler();
        // The Handler is bound to the calling thread's Looper, so the load starts on that thread
        // after 500 ms. Each call schedules its own load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                caricaListaWallpaperPreferiti();
            }
        }, 500);
    }
}
