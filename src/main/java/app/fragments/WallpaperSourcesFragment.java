/*
 * Lists the enabled wallpaper sources grouped into sections, each a text header plus a horizontal
 * RecyclerView, stacked inside a NestedScrollView. onCreateView builds one section per group from
 * WallpaperSourceGroups and records each group's RecyclerView and backing list under the group id.
 * After 250 ms, loadSources places each enabled source into the list of its group. Vertical scroll
 * of the outer view goes to notifyScrollBy, and a PurchaseEvent rebinds every section.
 */
package app.fragments;

import app.navigation.ResourceUtils;
import app.navigation.SlideFadeItemAnimator;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import app.adapter.ActiveSourcesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.EventBus;
import events.PurchaseEvent;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSourceGroup;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSourceGroups;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

/**
 * Fragment con la lista delle fonti dei wallpaper, divise per gruppo
 */
public class WallpaperSourcesFragment extends ListenerFragment {

    /**
     * Both maps are keyed by group id and filled together in addGroupSection; loadSources only
     * uses a group present in both.
     */
    private final Map<String, RecyclerView> recyclersByGroup = new HashMap<>();
    private final Map<String, List<WallpaperSource>> sourcesByGroup = new HashMap<>();

    /**
     * Aggiunge alla pagina l'intestazione e il recycler view di un gruppo.
     */
    private void addGroupSection(WallpaperSourceGroup group, LinearLayout container) {

        // HEADER del gruppo
        TextView headerTextView = new TextView(getContext());
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int margin = ResourceUtils.dpToPx(getContext(), 15);
        headerLayoutParams.setMargins(margin, margin, margin, margin);
        headerTextView.setLayoutParams(headerLayoutParams);
        headerTextView.setTextColor(getResources().getColor(R.color.labelWelcome));
        headerTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        headerTextView.setTextSize(16);
        headerTextView.setText(group.getLabelResId());
        container.addView(headerTextView);

        // RECYCLER VIEW del gruppo
        RecyclerView recyclerView = new RecyclerView(getContext());
        // A repeated group id replaces the earlier entry, so the earlier section's RecyclerView
        // would receive no sources.
        recyclersByGroup.put(group.getId(), recyclerView);

        final int recyclerHeight = ResourceUtils.dpToPx(getContext(), 200);
        // Each section has a fixed height, because it is a horizontal list stacked inside a
        // vertical scroll view.
        LinearLayout.LayoutParams recyclerViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, recyclerHeight);
        recyclerView.setLayoutParams(recyclerViewLayoutParams);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setItemAnimator(new SlideFadeItemAnimator());

        List<WallpaperSource> sources = new ArrayList<>();
        // The same list instance goes to the adapter below, so loadSources can fill it in place.
        sourcesByGroup.put(group.getId(), sources);

        ActiveSourcesAdapter adapter = new ActiveSourcesAdapter(getActivity().getApplicationContext(), sources);
        recyclerView.setAdapter(adapter);

        container.addView(recyclerView);
    }

    /**
     * Carica la lista sorgenti nelle rispettive recycler view.
     */
    private void loadSources() {

        // Torna in cima alla lista
        for (RecyclerView recycler : recyclersByGroup.values()) {
            // Each section is scrolled back to its first item.
            recycler.scrollToPosition(0);
        }

        // Carica la lista delle sorgenti
        for (WallpaperSource source : WallpaperSources.getListaWallpaperSourcesEnabled()) {
            String group = source.getGruppo();
            // A source whose group has no section is skipped.
            if (sourcesByGroup.containsKey(group) && recyclersByGroup.containsKey(group)){
                List<WallpaperSource> sources = sourcesByGroup.get(group);
                sources.add(source);
                // Indexes are per group: the third source of a group is inserted at position 2 of
                // that group's adapter.
                recyclersByGroup.get(group).getAdapter().notifyItemInserted(sources.size() - 1);
            }
        }
    }

    /**
     * Schedula il caricamento delle sorgenti.
     */
    private void scheduleSourceLoad() {

        // Empties each group's list so the delayed load starts from nothing; no adapter is
        // notified at this point.
        for (List<WallpaperSource> sources : sourcesByGroup.values()) {
            sources.clear();
        }

        // The Handler is created on the main thread in onCreateView, so loadSources runs there
        // after 250 ms.
        new Handler().postDelayed(() -> {
            loadSources();
        }, 250L);
    }

    /**
     * Crea la gerarchia delle view che compongono la pagina
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_impostazioni_scelta_fonti_attive, container, false);

        final NestedScrollView nestedScrollView = rootView.findViewById(R.id.scrollContainerRecyclersListaFonti);
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)(v, scrollX, scrollY, oldScrollX, oldScrollY) -> onNestedScroll(v, scrollX, scrollY, oldScrollX, oldScrollY));

        LinearLayout groupsContainer = rootView.findViewById(R.id.containerRecyclersListaFonti);

        List<WallpaperSourceGroup> groups = WallpaperSourceGroups.getListaWallpaperSourceGroups();
        for (WallpaperSourceGroup group : groups) {
            addGroupSection(group, groupsContainer);
        }

        // Runs after every section is built, so the maps already hold all groups.
        scheduleSourceLoad();

        // Registra questa classe all'event bus
        EventBus.getInstance().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Rimuove questa classe dall'event bus
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onReceiverPurchaseEvent(PurchaseEvent event) {
        for (RecyclerView recycler : recyclersByGroup.values()) {
            // Rebinds each section's rows; no sources are added or removed.
            recycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Segnala lo scrolling.
     */
    private void onNestedScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only the vertical change is forwarded; for example, scrollY 500 after 520 sends -20.
        notifyScrollBy(scrollY - oldScrollY);
    }

}
