/*
 * Shows the effects in a vertical RecyclerView inside a NestedScrollView. onCreateView builds the
 * adapter over an empty list first, then posts loadEffects 250 ms later. loadEffects appends each
 * effect from EffectsRepository with its own insertion notice. Vertical scroll changes of the
 * outer view go to notifyScrollBy, and a PurchaseEvent from the bus rebinds all rows.
 */
package app.fragments;

import app.navigation.FadeSlideItemAnimator;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import app.adapter.ActiveEffectsAdapter;

import java.util.ArrayList;
import java.util.List;

import effects.Effect;
import effects.EffectsRepository;

import events.EventBus;
import events.PurchaseEvent;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Fragment con la lista degli effetti.
 */
public class EffectsSettingsFragment extends ListenerFragment {

    private RecyclerView recyclerView;
    /**
     * The same list instance handed to the adapter; loadEffects mutates it in place rather than
     * replacing it.
     */
    private List<Effect> effects;

    /**
     * Imposta l'adapter con la lista effetti
     */
    private void setupAdapter() {

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setItemAnimator(new FadeSlideItemAnimator());

        effects = new ArrayList<>();

        // The adapter receives the application context, the shared list and a fixed image address.
        ActiveEffectsAdapter adapter = new ActiveEffectsAdapter(getActivity().getApplicationContext(), effects, "https://images.unsplash.com/photo-1488628075628-e876f502d67a?fit=crop&h=400&w=500");
        recyclerView.setAdapter(adapter);
    }

    /**
     * Carica la lista effetti.
     */
    private void loadEffects() {
        // Torna in cima alla lista
        recyclerView.scrollToPosition(0);
        // Carica la lista degli effetti
        for(Effect effect : EffectsRepository.getAllEffects()) {
            // Each effect is announced at its new index, so the third one is inserted at position
            // 2 and the item animator plays per row.
            effects.add(effect);
            recyclerView.getAdapter().notifyItemInserted(effects.size() - 1);
        }
    }

    /**
     * Crea la gerarchia delle view che compongono questa pagina.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_impostazioni_scelta_effetti_attivi, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerListaEffetti);
        final NestedScrollView nestedScrollView = rootView.findViewById(R.id.scrollContainerRecyclerListaEffetti);
        // The cast selects NestedScrollView's listener interface for the lambda.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)(v, scrollX, scrollY, oldScrollX, oldScrollY) -> onNestedScroll(v, scrollX, scrollY, oldScrollX, oldScrollY));

        setupAdapter();
        // Must follow setupAdapter, because loadEffects writes into the list and adapter created
        // there.
        scheduleEffectsLoad();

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

    /**
     * Segnala lo scrolling
     */
    private void onNestedScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only the vertical change is passed on. For example, scrollY 300 after 260 sends 40, and
        // scrolling back up sends a negative value.
        notifyScrollBy(scrollY - oldScrollY);
    }

    /**
     * Schedula il caricamento degli effetti.
     */
    private void scheduleEffectsLoad() {

        // The Handler is created on the thread running onCreateView, which is the main thread, so
        // loadEffects runs there after 250 ms.
        new Handler().postDelayed(() -> {
            loadEffects();
        }, 250L);
    }

    @Subscribe
    public void onReceivePurchaseEvent(PurchaseEvent event) {
        // Rebinds every row against the same list; no items are added or removed.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

}
