/*
 * Lists the enabled wallpaper sources grouped into sections. Each section has a header and a
 * horizontal RecyclerView, and every group except GROUP_OTHER gets one. Sections are stored in two
 * maps keyed by group ID, one for the recyclers and one for the data lists that back their
 * adapters. onCreateView builds the sections and empties the lists, then a delayed refill appends
 * sources one at a time with per-item insert notifications. Purchase events redraw every list, and
 * the toolbar's navigation icon posts a close event.
 */
package app.fragments;

import app.navigation.AnimationHelper;
import app.navigation.ResourceUtils;
import app.navigation.SlideFadeItemAnimator;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import app.adapter.WallpaperSourceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.DialogEvent;
import events.EventBus;
import events.PurchaseEvent;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSourceGroup;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSourceGroups;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

public class WallpaperSourceListFragment extends BaseAnimFragment {

    private Toolbar toolbar;
    private ImageView backgroundImage;
    private LinearLayout sourceGroupsContainer;
    /**
     * Filled only by addGroupSection, together with sourcesByGroup, so both maps hold the same
     * group IDs.
     */
    private final Map<String, RecyclerView> recyclersByGroup = new HashMap<>();
    /**
     * Each list is the same instance given to that group's adapter, so a row changes by editing
     * the list and then notifying the adapter.
     */
    private final Map<String, List<WallpaperSource>> sourcesByGroup = new HashMap<>();

    /**
     * Adds one section to the container: a header text and below it a horizontal RecyclerView with
     * an empty data list, both registered under the group's ID.
     */
    private void addGroupSection(WallpaperSourceGroup group, LinearLayout container) {
        // textview
        TextView groupTextView = new TextView(getContext());
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 15 dp converted to pixels, applied to all four sides of the header.
        int margin = ResourceUtils.dpToPx(getContext(), 15);
        textViewLayoutParams.setMargins(margin, margin, margin, margin);

        groupTextView.setLayoutParams(textViewLayoutParams);

        groupTextView.setTextColor(getResources().getColor(R.color.labelWelcome));
        groupTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        groupTextView.setTextSize(16f);
        // Takes a string resource ID from the group, not literal text.
        groupTextView.setText(group.getLabelResId());

        container.addView(groupTextView);

        // recyclerview
        RecyclerView groupRecyclerView = new RecyclerView(getContext());
        recyclersByGroup.put(group.getId(), groupRecyclerView);

        // Every section's list is fixed at 200 dp high, whatever its content.
        int recyclerViewHeight = ResourceUtils.dpToPx(getContext(), 200);
        LinearLayout.LayoutParams recyclerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerViewHeight);

        groupRecyclerView.setLayoutParams(recyclerViewLayoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        groupRecyclerView.setLayoutManager(layoutManager);

        // This animator plays on the notifyItemInserted calls made by refillSources.
        groupRecyclerView.setItemAnimator(new SlideFadeItemAnimator());

        List<WallpaperSource> wallpaperSources = new ArrayList<>();
        sourcesByGroup.put(group.getId(), wallpaperSources);

        WallpaperSourceAdapter wallpaperSourceAdapter = new WallpaperSourceAdapter(getActivity().getApplicationContext(), wallpaperSources);
        groupRecyclerView.setAdapter(wallpaperSourceAdapter);

        container.addView(groupRecyclerView);
    }

    /**
     * Only the container slide carries the caller's listener; the toolbar and background
     * animations run without one.
     */
    @Override
    public void animateExit(Context c, Animation.AnimationListener listener) {
        AnimationHelper.slideDownFadeOut(c, sourceGroupsContainer, false, 0, listener);

        AnimationHelper.slideUpFadeOut(c, toolbar, false, 0, null);
        AnimationHelper.fadeOut(c, backgroundImage, false, null);
    }

    /**
     * Here the listener goes on the background fade instead.
     */
    @Override
    public void animateEnter(Context c, Animation.AnimationListener listener) {
        toolbar.setVisibility(View.VISIBLE);
        sourceGroupsContainer.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.VISIBLE);

        AnimationHelper.slideDownFadeIn(c, toolbar, false, 0, null);
        AnimationHelper.fadeIn(c, sourceGroupsContainer, false, null);
        AnimationHelper.fadeIn(c, backgroundImage, false, listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lista_fonti, container, false);

        // Riferimenti alle views
        this.toolbar = rootView.findViewById(R.id.toolbarFragmentListaFonti);
        this.sourceGroupsContainer = rootView.findViewById(R.id.containerRecyclersListaFonti);
        this.backgroundImage = rootView.findViewById(R.id.bgFragmentListaFonti);

        // Set Invisible
        this.toolbar.setVisibility(View.INVISIBLE);
        // Hidden until animateEnter makes the three views visible and animates them in.
        this.sourceGroupsContainer.setVisibility(View.INVISIBLE);
        this.backgroundImage.setVisibility(View.INVISIBLE);

        // Setup dei componenti
        setupToolbar();

        // add section for each group
        for (WallpaperSourceGroup sourceGroup : WallpaperSourceGroups.getListaWallpaperSourceGroups()) {
            // ignore the other group
            if (sourceGroup.getId().equals("GROUP_OTHER")) {
                // GROUP_OTHER gets no section, so sources in that group have no map entry and
                // refillSources skips them.
                continue;
            }

            // Aggiunge la sezione
            addGroupSection(sourceGroup, sourceGroupsContainer);
        }

        // Svuota e riempie le liste delle sorgenti
        clearAndRefillSources();

        // Registra l'EventBus
        EventBus.getInstance().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Deregistra eventi
        EventBus.getInstance().unregister(this);
    }

    /**
     * Redraws every group's rows without changing the lists, so each adapter binds its items again
     * after a purchase.
     */
    @Subscribe
    public void onReceiverPurchaseEvent(PurchaseEvent event) {
        for (RecyclerView recyclerView : recyclersByGroup.values()) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void setupToolbar() {
        // Gestisce il click sull'icona di navigazione
        toolbar.setNavigationOnClickListener(WallpaperSourceListFragment::navigateBack);
    }

    /**
     * Static; posts the same type-2 DialogEvent used elsewhere to close a dialog.
     */
    private static void navigateBack(View v) {
        // Mando un evento che chiude il dialog
        DialogEvent event = new DialogEvent();
        event.setType(2);
        EventBus.getInstance().post(event);
    }

    /**
     * Appends to the existing lists without clearing them, so it relies on clearAndRefillSources
     * having emptied them first, or sources would appear twice.
     */
    private void refillSources() {
        // Scroll all recyclerViews to top
        for (RecyclerView recyclerView : recyclersByGroup.values()) {
            recyclerView.scrollToPosition(0);
        }

        // Sorgenti abilitate
        List<WallpaperSource> listaSorgentiWallpaper = WallpaperSources.getListaWallpaperSourcesEnabled();

        // Popola le liste dei gruppi con le sorgenti sfondo
        for (WallpaperSource wallpaperSource : listaSorgentiWallpaper) {
            String wallpaperSourceGroup = wallpaperSource.getGruppo();

            // Sources whose group has no section are skipped. For example, when a group's list
            // reaches size 3, position 2 is reported as inserted.
            if (sourcesByGroup.containsKey(wallpaperSourceGroup) && recyclersByGroup.containsKey(wallpaperSourceGroup)) {
                // Aggiunge alla lista
                sourcesByGroup.get(wallpaperSourceGroup).add(wallpaperSource);

                // Notifica l'inserimento nell'adapter
                recyclersByGroup.get(wallpaperSourceGroup).getAdapter().notifyItemInserted(sourcesByGroup.get(wallpaperSourceGroup).size() - 1);
            }
        }
    }

    /**
     * Empties every list at once; the refill runs 250 ms later through a Handler on the calling
     * thread's looper, which is the main thread when called from onCreateView.
     */
    private void clearAndRefillSources() {
        // Svuota le liste delle sorgenti
        for (List<WallpaperSource> section : sourcesByGroup.values()) {
            section.clear();
        }

        //noinspection Convert2MethodRef
        new Handler().postDelayed(() -> refillSources(), 250);
    }
}
