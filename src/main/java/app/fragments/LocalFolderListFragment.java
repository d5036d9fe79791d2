package app.fragments;

import app.adapter.LocalFolderAdapter;
import app.navigation.AnimationHelper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import events.EventBus;
import events.LocalFolderChangeEvent;

import local.LocalFolderLoader;

import logging.Logger2;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of local wallpaper folders. It reloads entirely when a folder is added and removes just one
 * cell when a folder is deleted.
 */
public class LocalFolderListFragment extends ListenerFragment {

    private RecyclerView recyclerView;                          // Elenco visibile delle cartelle
    private LocalFolderAdapter folderAdapter;                   // Adapter elenco cartelle
    private List<CartellaSfondiLocali> folders;                 // Dati mostrati nell'elenco
    private TextView emptyMessageView;                          // Messaggio mostrato quando l'elenco delle cartelle è vuoto

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lista_cartelle_locali, container, false);

        // Inizializzazione views
        this.emptyMessageView = rootView.findViewById(R.id.textViewEmptyMessageListaCartelleLocali);
        this.recyclerView = rootView.findViewById(R.id.recyclerListaCartelleLocali);

        // Inizializza l'elenco delle cartelle locali
        setupRecyclerView();

        // Carica l'elenco delle cartelle
        reloadFolders();

        // Registra l'EventBus
        EventBus.getInstance().register(this);

        return rootView;
    }

    // Operazioni da fare quando si chiude il fragment
    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView, so no events arrive once the views are gone.
        super.onDestroyView();

        // Deregistra l'EventBus
        EventBus.getInstance().unregister(this);
    }

    // Riceve le modifiche all'elenco delle cartelle locali
    @Subscribe
    public void onReceiveLocalFolderListChangeEvent(LocalFolderChangeEvent event) {
        // Exceptions are logged and not rethrown to the EventBus.
        try {
            // isAdded() true reloads the whole list. False removes only the cell of the deleted
            // folder.
            if (event.isAdded()) {
                // La lista cartelle locali è stata aggiornata
                reloadFolders();
            } else if (!event.isAdded()) {
                // È stata cancellata una cartella locale
                CartellaSfondiLocali deletedFolder = null;  // Cartella cancellata
                int removedFolderIndex;                     // Indice cartella cancellata nell'elenco cartelle locali

                // Scorro l'elenco delle cartelle per trovare quella cancellata
                for (CartellaSfondiLocali tmpCartella : folders) {

                    // Per trovare la cartella cancellata uso l'ID
                    if (tmpCartella.getId() == event.getFolder().getId()) {
                        // Matched by ID, so the event's folder need not be the same object as the
                        // listed one. If no folder matches, the list is left unchanged.
                        deletedFolder = tmpCartella;
                    }
                }

                // Dalla lista visibile, rimuovo la cartella cancellata
                if (deletedFolder != null) {

                    // Recupero l'indice della cartella cancellata nell'elenco cartelle
                    removedFolderIndex = folders.indexOf(deletedFolder);

                    // Rimuovo la cartella dalla lista dei dati
                    folders.remove(removedFolderIndex);

                    // Notifico l'adapter
                    folderAdapter.notifyItemRemoved(removedFolderIndex);

                    // Controllo se ora l'elenco delle cartelle è vuoto
                    updateEmptyMessage();
                }
            }
        } catch (Exception e) {
            Logger2.error("Errore onReceiveLocalFolderListChangeEvent", e);
        }
    }

    // Caricamento asincrono delle cartelle locali
    private void loadFolders() {
        // Carico le cartelle in background, senza bloccare l'interfaccia
        new AsyncTask<Void, Void, List<CartellaSfondiLocali>>() {

            // Questo metodo viene eseguito in background
            @Override
            protected List<CartellaSfondiLocali> doInBackground(Void... voids) {
                // An exception while loading yields an empty list, which then brings up the empty
                // message.
                List<CartellaSfondiLocali> localFolders;
                // Carico la lista delle cartelle
                try {
                    LocalFolderLoader folderLoader;

                    // Creo un oggetto che caricherà i dati attraverso l'applicationContext
                    folderLoader = new LocalFolderLoader(getActivity().getApplicationContext());

                    // Carico le cartelle locali
                    localFolders = folderLoader.getFolders();

                } catch (Exception e) {
                    // In caso di errore restituisco una lista vuota
                    localFolders = new ArrayList<>();
                }

                return localFolders;
            }

            // localFolders è l'elenco delle cartelle caricate da doInBackground()
            @Override
            protected void onPostExecute(List<CartellaSfondiLocali> localFolders) {
                // When several loads overlap, the last one to finish decides the contents.
                try {
                    super.onPostExecute(localFolders);

                    // Aggiungo i dati alla lista mostrata nella schermata (svuotata qui: più caricamenti ravvicinati non duplicano le cartelle)
                    folders.clear();
                    folders.addAll(localFolders);

                    // Notifico l'adattatore che c'è stato un cambiamento dei dati
                    folderAdapter.notifyDataSetChanged();

                    // Controllo se mostrare il messaggio di elenco vuoto
                    updateEmptyMessage();

                } catch (Exception e) {
                    // Eventuali errori vengono ignorati
                }
            }
        }.execute();
    }

    // Inizializza il recyclerView con l'adapter personalizzato (LocalFolderAdapter)
    private void setupRecyclerView() {

        // Layout a griglia con due colonne
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        // setupRecyclerView must run before reloadFolders. It creates the folders list that the
        // adapter shares and that the loads fill in place, so the list must never be replaced.
        recyclerView.setLayoutManager(gridLayoutManager);

        // Creo la lista dei dati passata all'adapter
        folders = new ArrayList<>();

        // Creo l'adapter specifico per il recyclerView
        folderAdapter = new LocalFolderAdapter(getActivity().getApplicationContext(), folders);

        // Lego i dati al recycler view
        recyclerView.setAdapter(folderAdapter);

        // Notifica lo scroll verticale della lista
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // recyclerView è la lista che sta scorrendo, dx (orizzontale) e dy (verticale) indicano lo spostamento
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // The vertical delta is forwarded as is, zero included, positive when scrolling
                // down.
                super.onScrolled(recyclerView, dx, dy);

                // Notifica lo spostamento verticale
                notifyScrollBy(dy);
            }
        });
    }

    // Quando l'elenco delle cartelle è vuoto, mostro il messaggio di elenco vuoto, altrimenti lo nascondo
    private void updateEmptyMessage() {

        // Only VISIBLE and INVISIBLE are switched. The fade-in runs only on the change from
        // INVISIBLE, so repeated calls do not restart it. A GONE message is left as it is.
        if (folders.isEmpty()) {
            if (this.emptyMessageView.getVisibility() == View.INVISIBLE) {

                // L'elenco delle cartelle è vuoto ma la TextView non è visibile. La rendo visibile
                this.emptyMessageView.setVisibility(View.VISIBLE);
                AnimationHelper.fadeIn(getActivity().getApplicationContext(), this.emptyMessageView, false, null);
            }
        } else {
            if (this.emptyMessageView.getVisibility() == View.VISIBLE) {

                // L'elenco delle cartelle non è vuoto ma la TextView è visibile. La rendo nascosta
                this.emptyMessageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clears the list at once, scrolls to the top and reports the refresh, then loads after 500
     * ms. new Handler() binds to the calling thread's looper, so this must be called on the main
     * thread.
     */
    private void reloadFolders() {

        // Se la lista non è vuota, la svuoto e notifico l'adapter
        if (folders.size() > 0) {

            // Svuoto la vecchia lista
            folders.clear();

            // Notifico l'adapter che c'è stato un cambiamento dei dati
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        // Riporto la lista all'inizio
        recyclerView.scrollToPosition(0);

        // Notifico l'aggiornamento della lista
        notifyRefresh();

        // Lascio un po' il tempo al recycler view di eseguire operazioni, poi lancio loadFolders() per popolare la lista
        new Handler().postDelayed(()->{

            // Popolare la lista in background
            loadFolders();

        },500);
    }


}
