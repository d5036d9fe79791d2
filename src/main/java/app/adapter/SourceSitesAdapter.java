package app.adapter;

import app.navigation.IntentUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import events.EventBus;
import events.IntentEvent;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSourceSite;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSourceSites;

/**
 * Adapter per la lista dei siti da cui è possibile scaricare un wallpaper
 */
public class SourceSitesAdapter extends RecyclerView.Adapter<SourceSitesAdapter.SourceSiteViewHolder> {

    /**
     * Contesto di partenza
     */
    private final Context context;

    /**
     * Lista con le informazioni da mostrare
     */
    private final List<WallpaperSourceSite> sites;

    /**
     * Constructor adapter
     *
     * @param context contesto
     */
    public SourceSitesAdapter(Context context) {
        this.context = context;
        // The sites come from a fixed list, so the adapter shows the same rows on every creation.
        this.sites = WallpaperSourceSites.getListaWallpaperSourceSites();
    }

    @Override
    public SourceSiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_lista_wallpaper_info, parent, false);
        return new SourceSiteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SourceSiteViewHolder holder, int position) {


        WallpaperSourceSite site = this.sites.get(position);

        Drawable logo = this.context.getResources().getDrawable(site.getIconResId());
        holder.icon.setImageDrawable(logo);

        // La label la preparo io ( a runtime )
        String label = this.context.getResources().getString(site.getLabelResId()) + "\n" + site.getUrl();
        // The label is built here on two lines: the site name, then its URL.
        holder.label.setText(label);

        // Aggiungo il click manager
        holder.container.setOnClickListener(view -> openSite(site, view));

    }

    /**
     * Apre il sito di riferimento utilizzando un intent
     *
     * @param site sito di riferimento
     * @param v    view
     */
    private static void openSite(WallpaperSourceSite site, View v) {

        // The adapter only builds the view intent and posts it. Starting it is left to the bus
        // subscriber.
        Intent intent = IntentUtils.createViewIntent(site.getUrl());

        IntentEvent intentEvent = new IntentEvent(intent);

        final EventBus eventBus = EventBus.getInstance();
        eventBus.post(intentEvent);
    }

    @Override
    public int getItemCount() {
        return this.sites.size();
    }

    /**
     * ViewHolder dei siti
     */
    public static class SourceSiteViewHolder extends RecyclerView.ViewHolder {


        /**
         * Main container
         */
        private final View container;

        /**
         * icona del sito
         */
        private final ImageView icon;

        /**
         * Etichetta contenente il nome
         */
        private final TextView label;

        /**
         * Constructor
         *
         * @param v View cella
         */
        public SourceSiteViewHolder(View v) {
            super(v);
            // Views are looked up once per cell.
            this.container = v.findViewById(R.id.cellListaWallpaperInfoContainer);
            this.icon = v.findViewById(R.id.imageViewIconWallpaperInfo);
            this.label = v.findViewById(R.id.textViewLabelWallpaperInfo);
        }


    }
}
