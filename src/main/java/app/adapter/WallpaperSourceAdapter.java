package app.adapter;

import app.navigation.ResourceUtils;
import app.navigation.ScreenArguments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import events.DialogEvent;
import events.EventBus;
import preferences.AcquisitionContext;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;

/**
 * Adapter per l'elenco delle fonti di sfondi: il tocco su una fonte ne apre il dettaglio
 */
public class WallpaperSourceAdapter extends RecyclerView.Adapter<WallpaperSourceAdapter.WallpaperSourceViewHolder> {

    /**
     * Lista delle fonti da mostrare
     */
    private final List<WallpaperSource> sources;

    /**
     * Store dei prodotti acquistati
     */
    private final AcquisitionContext store;

    /**
     * Contesto di partenza
     */
    private final Context context;

    public WallpaperSourceAdapter(Context context, List<WallpaperSource> sources) {
        this.context = context;
        this.sources = sources;
        this.store = new AcquisitionContext(context);
    }

    @NonNull
    @Override
    public WallpaperSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_lista_fonti, parent, false);

        return new WallpaperSourceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperSourceViewHolder holder, int position) {
        final WallpaperSource source = this.sources.get(position);

        // Miniatura della fonte
        Drawable thumb = ResourcesCompat.getDrawable(this.context.getResources(), source.getImageResId(), null);
        holder.thumb.setImageDrawable(thumb);

        // Logo del sito ( se presente )
        if (source.getIconResId() != 0) {
            holder.logo.setVisibility(View.VISIBLE);
            holder.logo.setImageDrawable(ResourcesCompat.getDrawable(this.context.getResources(), source.getIconResId(), null));
        } else {
            holder.logo.setVisibility(View.GONE);
        }

        // Lucchetto sopra le fonti non ancora acquistate
        holder.lockedOverlay.setVisibility(source.isAcquistata(this.store) ? View.GONE : View.VISIBLE);

        // Nome della fonte
        holder.name.setText(context.getString(source.getLabelResId()));

        // Click sulla cella: apre il dettaglio della fonte
        holder.container.setOnClickListener(v -> openDetail(source));

        // Solo la prima cella ha lo spazio a sinistra
        int halfPadding = position == 0 ? ResourceUtils.dpToPx(this.context, 15) : 0;
        holder.container.setPadding(halfPadding, 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    /**
     * Invia l'evento che apre il dettaglio della fonte
     *
     * @param source fonte di riferimento
     */
    private static void openDetail(WallpaperSource source) {

        // Parametri della schermata: il tipo della fonte
        final ScreenArguments args = new ScreenArguments();
        args.putInt("KEY_TIPO_WALLPAPER", source.getTipo());

        // Evento per mostrare il dettaglio della fonte
        final DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType("DETTAGLIO_FONTE");
        event.setArguments(args);

        // Invio l'evento
        final EventBus eventBus = EventBus.getInstance();
        eventBus.post(event);
    }

    public static class WallpaperSourceViewHolder extends RecyclerView.ViewHolder {

        /**
         * Container della cella
         */
        private final View container;

        /**
         * Miniatura
         */
        private final ImageView thumb;

        /**
         * Logo del sito di riferimento
         */
        private final ImageView logo;

        /**
         * Overlay della fonte non acquistata
         */
        private final View lockedOverlay;

        /**
         * Nome
         */
        private final TextView name;

        public WallpaperSourceViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cellMainContainer);
            thumb = itemView.findViewById(R.id.cellListaFontiThumb);
            logo = itemView.findViewById(R.id.cellListaFontiLogo);
            lockedOverlay = itemView.findViewById(R.id.cellListaFontiOverlayFonteBloccata);
            name = itemView.findViewById(R.id.cellListaFontiNome);
        }
    }
}
