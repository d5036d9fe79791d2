/*
 * Shows remote wallpapers as one tab per enabled source, leaving out sources of tipo 7, and loads
 * each source page by page through WallpaperApi. onCreateView builds the recycler, then the tabs,
 * then the back button, and starts the first load. Each tab change resets the paging state and
 * refills listaWallpaper, a list shared with AdapterListaWallpaper. A trailing placeholder row
 * marks that more items may come. When the adapter reports its last element, the next page is
 * requested. A generation counter makes late responses from a source that is no longer selected be
 * ignored.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.adapters.AdapterListaWallpaper;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.ShowToastEvent;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import ph.norvilor.tangodev.randomwallpaper.utils.CustomItemAnimator;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperApi;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;

public class FragmentListaWallpaper extends ScrollAwareParentFragment {

    private WallpaperApi wallpaperApi;
    private Toolbar toolbarFragmentListaWallpaper;
    private RecyclerView recyclerListaWallpaper;
    private ZDepthShadowLayout containerToolbarFragmentListaWallpaper;
    /**
     * Created once in initRecyclerView and handed to the adapter. After that it is only cleared
     * and changed in place, each change followed by a notify call. While a load is pending or more
     * pages may follow, its last element is a placeholder from getUndefinedWallpaper.
     */
    private List<Wallpaper> listaWallpaper;
    private AdapterListaWallpaper adapterListaWallpaper;
    private TabLayout tabLayoutFragmentListaWallpaper;
    private List<WallpaperSource> listaWallpaperSources;
    private ImageView bgFragmentListaWallpaper;
    private CustomItemAnimator customItemAnimator;

    // Parametri li caricamento dinamico della lista di sfondi
    private int offset = 0;
    /**
     * Page size sent with each request and compared with each response. With 24, the offsets
     * requested go 0, 24, 48 and so on.
     */
    private int limit = 24;
    /**
     * Becomes true when a paginated source returns a short page. It blocks further page requests
     * until onCurrentWallpaperSourceChange clears it.
     */
    private boolean raggiuntoFineListaWallpaper = false;
    private int generazioneCaricamento = 0;     // Cresce a ogni cambio di sorgente: le risposte dei caricamenti precedenti vengono ignorate

    /**
     * Inizializza il tab layout relativo alle sorgenti di download degli sfondi
     */
    private void initTabLayoutWallpaperSource() {
        List<WallpaperSource> allWallpaperSources = WallpaperSources.getListaWallpaperSourcesEnabled();
        // Tabs are added in this list's order, so a tab position indexes straight into it.
        listaWallpaperSources = new ArrayList<>();

        // Esclude le sorgenti locali (tipo 7), gestite in una lista separata
        for (WallpaperSource source : allWallpaperSources) {
            // Tipo 7 is the same value FragmentListaWallpaperLocali requests.
            if (source.getTipo() != 7) {
                listaWallpaperSources.add(source);
            }
        }

        // Setta il tab layout
        for (WallpaperSource wallpaperSource : listaWallpaperSources) {
            String tabName = getActivity().getApplicationContext().getResources().getString(wallpaperSource.getLabelResId());
            TabLayout.Tab tab = tabLayoutFragmentListaWallpaper.newTab();
            tab.setText(tabName);
            tab.setIcon(wallpaperSource.getIconResId());
            tabLayoutFragmentListaWallpaper.addTab(tab);
        }

        // Aggiunge un listener sul tab layout per realizzare delle azioni, quando cambia il tab selezionato
        tabLayoutFragmentListaWallpaper.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onCurrentWallpaperSourceChange();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Da chiamare quando si cambia la sorgente dal tab layout.
     * Ricordarsi di resettare l'offset e il boolean di raggiungimento della fine della lista wallpaper
     */
    private void onCurrentWallpaperSourceChange() {
        // Order matters here. Bumping the generation makes responses still in flight for the old
        // source be dropped. The list is reduced to one placeholder before the request, so the
        // first response removes that row.
        adapterListaWallpaper.setReverseSorting(getCurrentWallpaperSource().isReverseSorting());        // Setta l'inversione del sorting in base al tab selezionato
        offset = 0;
        raggiuntoFineListaWallpaper = false;
        generazioneCaricamento++;
        listaWallpaper.clear();
        listaWallpaper.add(getUndefinedWallpaper());
        recyclerListaWallpaper.getAdapter().notifyDataSetChanged();
        caricaListaWallpaperCurrentSource();
    }

    /**
     * Builds the loading placeholder row: tipo 0, with null URL, label and link. Each call returns
     * a new instance. Both fragments append it at the end of their list, and onSuccess removes the
     * last element on that basis.
     */
    public static Wallpaper getUndefinedWallpaper() {
        return new Wallpaper() {
            @Override
            public String getDownloadUrl(int width, int height) {
                return null;
            }

            @Override
            public int getTipo() {
                return 0;
            }

            @Override
            public String getLabel() {
                return null;
            }

            @Override
            public String getLink() {
                return null;
            }
        };
    }

    /**
     * Ritorna l'oggetto WallpaperSource relativo alla sorgente di download corrente
     */
    private WallpaperSource getCurrentWallpaperSource() {
        // Reads the current tab position, which matches the index in listaWallpaperSources.
        return listaWallpaperSources.get(tabLayoutFragmentListaWallpaper.getSelectedTabPosition());
    }

    private void initBackButton() {
        // The toolbar navigation button posts a hide-view event on the shared bus instead of
        // handling navigation here.
        toolbarFragmentListaWallpaper.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intercetta il click del pulsante indietro, inviando l'evento di cambio view
                ChangeViewEvent event = new ChangeViewEvent();
                event.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(event);
            }
        });
    }

    /**
     * Chiede alla repository di caricare la lista di {@code Wallpaper}
     */
    private void caricaListaWallpaperCurrentSource() {
        // The animator is told the offset of the page about to arrive.
        customItemAnimator.setOffset(offset);
        WallpaperSource currentWallpaperSource = getCurrentWallpaperSource();
        // Snapshot of the generation, compared in onSuccess. Example: a request made at generation
        // 1, then the user picks another tab (generation 2); the late response carries 1 and is
        // discarded.
        final int generazione = generazioneCaricamento;
        wallpaperApi.getListaWallpaper(getActivity().getApplicationContext(), currentWallpaperSource.getTipo(), offset, limit, new WallpaperCallback<List<? extends Wallpaper>>() {
            @Override
            public void onFailure(String errore) {
                // Failure only logs and, while attached to an activity, posts a toast event. The
                // list, placeholder and offset are left unchanged.
                CusLog.e("Errore nel caricamento degli sfondi: " + errore);
                if ( getActivity() != null )
                    EventBus.getInstance().post(new ShowToastEvent(R.string.erroreCaricamentoListaWallpaper));
            }

            @Override
            public void onSuccess(List<? extends Wallpaper> wallpapers) {
                // Ignora la risposta se nel frattempo è cambiata la sorgente (tab) selezionata
                if ( generazione != generazioneCaricamento ) {
                    return;
                }

                // Toglie l'elemento vuoto dalla lista
                if ( listaWallpaper.size() > 0 ) {
                    // notifyItemRemoved receives the size after removal, which is the removed
                    // row's former index. With 25 rows the placeholder is at 24, and the size
                    // becomes 24.
                    listaWallpaper.remove(listaWallpaper.size()-1);     // Rimuove l'elemento vuoto (di caricamento)
                    adapterListaWallpaper.notifyItemRemoved(listaWallpaper.size());     // Notifica rimozione al'adapter
                }

                // Aggiunge gli elementi alla lista dell'adapter
                for ( Wallpaper wallpaper : wallpapers ) {
                    listaWallpaper.add(wallpaper);
                    adapterListaWallpaper.notifyItemInserted(listaWallpaper.size() - 1);     // Notifica la modifica all'adapter
                }

                // Solamente se ha la paginazione abilitata
                if ( getCurrentWallpaperSource().isPaginated() ) {
                    // Se l'utimo elemento da aggiungere alla lista non è uguale al limite, allora vuol dire che ha raggiunto il fine lista
                    if ( wallpapers.size() < limit ) {
                        raggiuntoFineListaWallpaper = true;
                    } else {
                        // Aggiunge l'elemento vuoto (di caricamento)
                        listaWallpaper.add(getUndefinedWallpaper());
                        adapterListaWallpaper.notifyItemInserted(listaWallpaper.size() - 1);
                    }
                }

                // Scrolla alla prima posizione al primo caricamento
                if ( offset == 0 ) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerListaWallpaper.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, -currentHiddenToolbar);    // -currentHiddenToolbar per posizionare la listview bene
                }
            }
        });
    }

    /**
     * Inizializza la recycler view
     */
    private void initRecyclerView() {
        // Items are removed with upward animation, per REMOVE_DIRECTION_UP.
        customItemAnimator = new CustomItemAnimator();
        customItemAnimator.setRemoveDirection(CustomItemAnimator.REMOVE_DIRECTION_UP);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerListaWallpaper.setLayoutManager(layoutManager);
        recyclerListaWallpaper.setItemAnimator(customItemAnimator);
        listaWallpaper = new ArrayList<>();
        adapterListaWallpaper = new AdapterListaWallpaper(getActivity().getApplicationContext(), listaWallpaper, new AdapterListaWallpaper.AdapterListaWallpaperListener() {
            @Override
            public void onUltimoElementoRaggiunto() {
                // Runs when the adapter calls onUltimoElementoRaggiunto. It advances one page and
                // loads it only for paginated sources that have not returned a short page yet.
                // Example: offset 24 becomes 48.
                boolean paginationEnabled = getCurrentWallpaperSource().isPaginated();      // Le API della sorgente corrente hanno la paginazione
                if ( paginationEnabled && !raggiuntoFineListaWallpaper ) {
                    offset += limit;
                    caricaListaWallpaperCurrentSource();
                }
            }
        });
        recyclerListaWallpaper.setAdapter(adapterListaWallpaper);

        recyclerListaWallpaper.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each vertical scroll delta goes to the inherited onScroll.
                onScroll(dy);
            }
        });
    }

    @Override
    public View getToolbarContainer() {
        return containerToolbarFragmentListaWallpaper;
    }

    @Override
    public View getToolbar() {
        return toolbarFragmentListaWallpaper;
    }

    @Override
    public FloatingActionButton getFab() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_wallpaper, container, false);
        toolbarFragmentListaWallpaper = (Toolbar) view.findViewById(R.id.toolbarFragmentListaWallpaper);
        recyclerListaWallpaper = (RecyclerView) view.findViewById(R.id.recyclerListaWallpaper);
        containerToolbarFragmentListaWallpaper = (ZDepthShadowLayout) view.findViewById(R.id.containerToolbarFragmentListaWallpaper);
        tabLayoutFragmentListaWallpaper = (TabLayout) view.findViewById(R.id.tabLayoutFragmentListaWallpaper);
        bgFragmentListaWallpaper = (ImageView) view.findViewById(R.id.bgFragmentListaWallpaper);
        wallpaperApi = new WallpaperApi();

        // Order matters. The adapter must exist before tabs are built, and the tabs must exist
        // before onCurrentWallpaperSourceChange reads the selected one. The tab listener is
        // attached after the tabs are added, so the first load is started explicitly below.
        initRecyclerView();
        initTabLayoutWallpaperSource();
        initBackButton();

        // Nella creazione, invisibili
        containerToolbarFragmentListaWallpaper.setVisibility(View.INVISIBLE);
        bgFragmentListaWallpaper.setVisibility(View.INVISIBLE);
        onCurrentWallpaperSourceChange();       // Carica la prima lista di sfondi

        return view;
    }

    @Override
    public void show(Context context, Animation.AnimationListener animationListener) {
        // Renderte tutto visibile
        containerToolbarFragmentListaWallpaper.setVisibility(View.VISIBLE);
        bgFragmentListaWallpaper.setVisibility(View.VISIBLE);

        // Only the background fade carries the caller's listener; the toolbar slide runs without
        // one.
        RevealAnimationUtils.fadeInView(context, bgFragmentListaWallpaper, false, animationListener);
        RevealAnimationUtils.slideInFomTopView(context, containerToolbarFragmentListaWallpaper, false, null);
    }

    @Override
    public void hide(Context context, Animation.AnimationListener animationListener) {
        // The recycler's slide-out carries the caller's listener, while background and toolbar
        // animate without one.
        RevealAnimationUtils.slideDownAndFadeOutView(context, recyclerListaWallpaper, false, 0, animationListener);
        RevealAnimationUtils.fadeOutView(context, bgFragmentListaWallpaper, false, null);
        RevealAnimationUtils.slideOutFomTopView(context, containerToolbarFragmentListaWallpaper, false, 0, null);
    }
}
