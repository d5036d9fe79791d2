package app.adapter;

import app.navigation.ScreenArguments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import effects.Effect;
import effects.EffectsRepository;
import events.DialogEvent;
import events.EventBus;
import images.ImageLoader;
import preferences.AcquisitionContext;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

/**
 * Adapter della lista degli effetti
 */
public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder> {

    /**
     * Contesto in cui mostrare gli effetti
     */
    private final Context context;

    /**
     * Wallpaper di riferimento
     */
    private final Wallpaper wallpaper;

    /**
     * Indice dell'effetto attualmente selezionato
     */
    private int selectedIndex;

    /**
     * Ascolta le scelte degli effetti
     */
    private final EffectSelectionListener listener;

    /**
     * Lista degli effetti da mostrare
     */
    private final List<Effect> effects;

    /**
     * Gestore usato per verificare se un effetto è gia' stato acquistato dall'utente
     */
    private final AcquisitionContext acquisitionStore;

    /**
     * Construttore classe
     *
     * @param context contesto in cui mostrare tutti gli effetti
     * @param wallpaper wallpaper per cui mostrare gli effetti
     * @param listener listener che reagisce ai click eseguiti sugli effetti
     */
    public EffectsAdapter(Context context, Wallpaper wallpaper, EffectSelectionListener listener) {
        this.context = context;
        this.wallpaper = wallpaper;
        this.listener = listener;
        // The list comes from EffectsRepository, not from the caller. Positions and selectedIndex
        // refer to this list.
        this.effects = EffectsRepository.getAllEffects();
        this.acquisitionStore = new AcquisitionContext(context);
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_lista_wallpaper_effect, parent, false);
        return new EffectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {

        Effect effect = this.effects.get(position);

        // Label dell'effetto
        final String labelEffetto = this.context.getString(effect.getNameResId());

        // The same lower-quality URL is used for every cell. Only the effect id given to the
        // loader changes the preview.
        String miniatura = this.wallpaper.getLowerQualityDownloadUrl(150, 100);

        // The lambda captures this binding's effect, so a recycled cell always acts on the effect
        // it currently shows.
        holder.container.setOnClickListener(v -> onEffectClicked(effect, holder, v));

        // Assegno la label se non selezionata
        int bg = R.color.backgroundLabelListaEffects;

        // The unselected colour is set first, so a recycled cell loses a stale highlight.
        // selectedIndex starts at 0, so the first effect appears selected until selectById is
        // called.
        if (position == selectedIndex) {
            bg = R.color.backgroundLabelListaEffectsSelected;
        }

        holder.label.setBackgroundColor(this.context.getResources().getColor(bg));

        holder.label.setText(labelEffetto);

        // Se l'effetto non è ancora stato sbloccato allora usare un overlay scuro
        int visibilita = effect.isAcquired(this.acquisitionStore) ? View.INVISIBLE : View.VISIBLE;
        // INVISIBLE, unlike GONE, keeps the overlay's space in the layout when the effect is
        // acquired.
        holder.lockOverlay.setVisibility(visibilita);

        // Miniatura del wallpaper
        ImageLoader.load(context, miniatura, effect.getId()).into(holder.preview);



    }

    /**
     * Invocato quando l'utente seleziona un effetto dalla lista
     * @param effetto effetto
     * @param holder ViewHolder ell'effetto
     * @param view view
     */
    private void onEffectClicked(Effect effetto, final EffectViewHolder holder, View view) {

        // Se l'utente ha già acquisito questo effetto allora lo accetto
        if (effetto.isAcquired(acquisitionStore)) {
            // The listener is told about the choice before the highlight moves.
            this.listener.onEffectSelected(effetto);

            // Evidenzio come selezionata questa cella, quindi aggiorno le visualizzazione
            this.selectById(effetto.getId());
            return;
        }
        
        // Altrimenti mostro il dialog di acquisto
        
        // Parametri della schermata
        final ScreenArguments args = new ScreenArguments();
        // Effects that are not acquired never reach the listener. Instead the purchase dialog is
        // asked for, with the effect's SKU.
        args.putString("DIALOG_ACQUISTO_HINT_SKU_KEY", effetto.getSku());
        
        
        // Evento per mostrare il dialog di acquisto
        final DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType("DIALOG_ACQUISTO_HINT");
        event.setArguments(args);
        
        // Invio l'evento
        final EventBus eventBus = EventBus.getInstance();
        eventBus.post(event);
    }

    /**
     * Evidenzia l'effetto che è stato scelto
     *
     * @param id ID
     */
    public void selectById(int id) {

        // If no effect has the given id, position stays at the current index and the selection is
        // unchanged.
        int position = this.selectedIndex;

        for (int i = 0; i < effects.size(); i++) {

            Effect effect = effects.get(i);

            if (effect.getId() == id) {
                // If ids repeat, the first match wins.
                position = i;
                break;
            }
        }

        // Aggiorno l'indice selezionato
        int prev = this.selectedIndex;
        this.selectedIndex = position;

        // Both the old and the new row are refreshed so the old one drops its highlight. When they
        // are the same row, it is simply rebound twice.
        this.notifyItemChanged(prev);
        this.notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return this.effects.size();
    }

    /**
     * Listener che si preoccupera' di gestire la scelta di uno degli effetti della lista
     */
    public interface EffectSelectionListener {

        /**
         * Invocato quado l'utente ha selezionato un effetto dalla lista
         *
         * @param effect effetto selezionato
         */
        void onEffectSelected(Effect effect);
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {

        /**
         * Etichetta contenente il nome
         */
        private final TextView label;

        /**
         * Contenitore di ogni cella
         */
        private final View container;

        /**
         * Preview dell'effetto
         */
        private final ImageView preview;

        /**
         * Overlay che indica che l'effetto e' bloccato
         */
        private final View lockOverlay;

        /**
         * Constructor
         *
         * @param itemView View cella
         */
        public EffectViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.containerCellWallpaperEffect);
            lockOverlay = itemView.findViewById(R.id.lockOverlayCellWallpaperEffect);
            label = itemView.findViewById(R.id.textViewLabelWallpaperEffect);
            preview = itemView.findViewById(R.id.previewCellWallpaperEffect);
        }
    }


}
