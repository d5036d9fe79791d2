package app.adapter;

import app.navigation.ScreenArguments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import effects.Effect;
import events.DialogEvent;
import events.EventBus;
import images.ImageLoader;
import preferences.AcquisitionContext;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Adapter che si occupa di gestire la lista degli effetti attivi utilizzabili per ogni wallpaper
 */
public class ActiveEffectsAdapter extends RecyclerView.Adapter<ActiveEffectsAdapter.ActiveEffectViewHolder> {


    /**
     * Lista degli effetti da mostrare
     */
    private final List<Effect> effects;

    /**
     * Store usato per salvare le preferenze
     */
    private final AcquisitionContext store;

    /**
     * Thumb di riferimento usata per comporre l'anteprima di ogni effetto
     */
    private final String fallbackThumb;

    /**
     * Contesto di partenza
     */
    private final Context context;

    /**
     * Constructor adapter
     *
     * @param context  contesto
     * @param effects  lista degli effetti
     * @param fallbackThumb la thumb da usare come base per generare le preview per ogni effetto
     */
    public ActiveEffectsAdapter(Context context, List<Effect> effects, String fallbackThumb) {
        this.context = context;
        this.effects = effects;
        this.fallbackThumb = fallbackThumb;
        // Each adapter builds its own AcquisitionContext from the given context, and all purchase
        // and enabled checks in this class go through it.
        this.store = new AcquisitionContext(context);
    }

    @Override
    public int getItemCount() {
        return this.effects.size();
    }

    @NonNull
    @Override
    public ActiveEffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself. The parent is
        // passed only so the layout params are resolved.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_scelta_effetti_attivi, parent, false);
        return new ActiveEffectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ActiveEffectViewHolder holder, int position) {


        // Effetto da usare
        final Effect effect = this.effects.get(position);

        // Se l'effetto e' stato acquistato
        boolean acquisitato = effect.isAcquired(this.store);

        // Se l'effetto e' abilitato dall'utente
        boolean enabled = this.store.isEffectEnabled(effect.getId());


        // Carico l'anteprima dell'effetto applicato alla thumb
        ImageLoader.load(context, fallbackThumb, effect.getId()).into(holder.thumb);


        // Il toggle e' visibile solo se l'effetto e' stato acquistato, altrimenti il lucchetto
        holder.toggle.setVisibility(acquisitato ? View.VISIBLE : View.GONE);
        // Toggle and lock are set in pairs on every bind, so a recycled cell never shows both or
        // neither.
        holder.lock.setVisibility(!acquisitato ? View.VISIBLE : View.GONE);

        // Toggle manager
        holder.toggle.setOnCheckedChangeListener(null);
        // The listener was cleared just above, so this programmatic change does not fire the
        // previous binding's listener and store a value for another effect. An effect that is not
        // acquired always shows unchecked, even if the store says it is enabled.
        holder.toggle.setChecked(acquisitato && enabled);
        // The listener is attached only after the checked state is set, so only user taps reach
        // the store.
        holder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChanged(effect, buttonView, isChecked));

        // Click sulla riga: mostra il dialog di acquisto se l'effetto non e' stato acquistato
        holder.container.setOnClickListener(v -> onRowClicked(acquisitato, effect, v));


        // Nome dell'effetto
        holder.name.setText(context.getString(effect.getNameResId()));
    }

    /**
     * Invoca il dialog per permettere all'utente di acquistare questo effetto ( inviato sull'eventBus )
     *
     * @param acquisitato se l'effetto e' già stato acquistato dall'utente
     * @param effect      effetto
     * @param v           view
     */
    private static void onRowClicked(boolean acquisitato, Effect effect, View v) {
        // Acquired rows ignore the row click, and their state changes only through the toggle.
        if (acquisitato) {
            return;
        }

        // Parametri della schermata
        final ScreenArguments args = new ScreenArguments();
        // The dialog receives the effect's SKU under this key to know which item to offer.
        args.putString("DIALOG_ACQUISTO_HINT_SKU_KEY", effect.getSku());


        // Evento per mostrare il dialog di acquisto
        final DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType("DIALOG_ACQUISTO_HINT");
        event.setArguments(args);

        // Invio l'evento
        final EventBus eventBus = EventBus.getInstance();
        // The adapter only posts the event. Showing the dialog is left to whoever listens on the
        // shared bus.
        eventBus.post(event);
    }

    /**
     * Memorizza la modifica nell'AcquisitionContext
     *
     * @param id      id che identifica l'effetto a cui e' stato cambiato lo stato di abilitazione
     * @param enabled se l'effetto e' abilitato oppure no
     */
    private void setEffectEnabled(int id, boolean enabled) {

        // Writes only when the value actually differs from what is stored, so repeated calls with
        // the same state leave the store untouched.
        if (enabled == this.store.isEffectEnabled(id)) {
            return;
        }

        this.store.setEffectEnabled(id, enabled);
    }

    /**
     * Invocato per cambiare il valore di abilitato per questo effetto
     *
     * @param effect effetto di riferimento
     * @param button view
     * @param checked valore di abilitazione dell'effetto in risposta al toggle
     */
    private void onToggleChanged(Effect effect, CompoundButton button, boolean checked) {
        // Memorizzo il nuovo stato di abilitazione di questo effetto
        this.setEffectEnabled(effect.getId(), checked);
    }

    /**
     * Holds the cell views found once at creation, so binding does not repeat the lookups.
     */
    public static class ActiveEffectViewHolder extends RecyclerView.ViewHolder {

        /**
         * Container della cella
         */
        private final View container;

        /**
         * Thumb
         */
        private final ImageView thumb;

        /**
         * Nome
         */
        private final TextView name;

        /**
         * Toggle
         */
        private final SwitchCompat toggle;

        /**
         * Lock
         */
        private final ImageView lock;

        /**
         * Constructor
         *
         * @param itemView cella di riferimento
         */
        public ActiveEffectViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cellMainContainer);
            thumb = itemView.findViewById(R.id.cellSceltaEffettiAttiviThumb);
            name = itemView.findViewById(R.id.cellSceltaEffettiAttiviNome);
            toggle = itemView.findViewById(R.id.cellSceltaEffettiAttiviToggle);
            lock = itemView.findViewById(R.id.cellSceltaEffettiAttiviLock);
        }


    }
}
