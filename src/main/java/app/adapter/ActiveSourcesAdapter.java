package app.adapter;

import app.navigation.AnimationHelper;
import app.navigation.ResourceUtils;
import app.navigation.ScreenArguments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import events.DialogEvent;
import events.EventBus;
import preferences.AcquisitionContext;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;

/**
 * Adapter per la lista delle fonti di wallpaper che l'utente puo' attivare o disattivare
 */
public class ActiveSourcesAdapter extends RecyclerView.Adapter<ActiveSourcesAdapter.ActiveSourceViewHolder> {


    /**
     * Lista delle fonti da mostrare
     */
    private final List<WallpaperSource> sources;

    /**
     * Store usato per salvare le preferenze
     */
    private final AcquisitionContext store;

    /**
     * Contesto di partenza
     */
    private final Context context;

    /**
     * Constructor adapter
     *
     * @param context contesto
     * @param sources lista degli wallpaper sources da mostrare
     */
    public ActiveSourcesAdapter(Context context, List<WallpaperSource> sources) {
        this.context = context;
        this.sources = sources;
        // Each adapter builds its own AcquisitionContext, and purchase and enabled checks in this
        // class go through it.
        this.store = new AcquisitionContext(context);
    }

    @NonNull
    @Override
    public ActiveSourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_scelta_fonti_attive, parent, false);

        return new ActiveSourceViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull final ActiveSourceViewHolder holder, int position) {

        final WallpaperSource source = this.sources.get(position);

        // Se la sorgente e' stata acquistata allora l'utente può decidere se utilizzarla oppure no
        boolean acquistata = source.isAcquistata(this.store);

        // Se la fonte e' abilitata dall'utente
        boolean enabled = this.store.isSourceEnabled(source.getTipo());


        // Imposto la miniatura di questa fonte
        Drawable thumb = ResourcesCompat.getDrawable(this.context.getResources(), source.getImageResId(), null);
        holder.thumb.setImageDrawable(thumb);


        // Imposto il logo del sito ( se presente )
        if (source.getIconResId() != 0) {
            // An icon id of 0 means the source has no logo. Android never assigns 0 to a real
            // resource.
            holder.logo.setVisibility(View.VISIBLE);

            Drawable logo = ResourcesCompat.getDrawable(this.context.getResources(), source.getIconResId(), null);
            holder.logo.setImageDrawable(logo);
        } else {
            // The logo must be hidden explicitly because a recycled cell may come from a row that
            // showed one.
            holder.logo.setVisibility(View.GONE);
        }


        // Overlay che viene mostrato se la fonte non e' stata acquistata
        holder.lockedOverlay.setVisibility(!acquistata ? View.VISIBLE : View.GONE);
        // Overlay che viene mostrato se la fonte acquistata non e' attiva
        holder.inactiveOverlay.setVisibility(acquistata && !enabled ? View.VISIBLE : View.GONE);

        // Il toggle e' visibile solo se la fonte e' stata acquistata
        holder.toggle.setVisibility(acquistata ? View.VISIBLE : View.GONE);

        // Toggle manager
        holder.toggle.setOnCheckedChangeListener(null);
        // The listener was cleared just above, so restoring the state of a recycled cell does not
        // run onToggleChanged for the previous source. That would start the overlay animation and
        // write to the store. A source that is not acquired is always shown unchecked.
        holder.toggle.setChecked(acquistata && enabled);
        // The holder is captured so the overlay animation acts on this cell. The source is
        // captured so the store update uses this row's type.
        holder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChanged(holder, source, buttonView, isChecked));

        // Click sulla riga: cambia il toggle oppure mostra il dialog di acquisto
        holder.container.setOnClickListener(v -> onRowClicked(acquistata, holder, source, v));

        // Nome della fonte
        holder.name.setText(context.getString(source.getLabelResId()));

        // Imposto il padding di questa cella
        int halfPadding = position == 0 ? ResourceUtils.dpToPx(this.context, 15) : 0;
        // Only the first row gets 15dp of left padding. Every other row is reset to 0, because a
        // recycled cell may still carry the first row's padding.
        holder.container.setPadding(halfPadding, 0, 0, 0);

    }

    /**
     * Invocato quando l'utente ha scelto di attivare o disattivare una delle fonti di sfondi
     *
     * @param holder holder di riferimento
     * @param source fonte in questione
     * @param v view toggle
     * @param isChecked se l'utente ha scelto di attivare la fonte
     */
    private void onToggleChanged(final ActiveSourceViewHolder holder, WallpaperSource source, CompoundButton v, boolean isChecked) {

        // Nasconde l'overlay esterno
        if (isChecked) {
            // When the user enables the source, the inactive overlay fades out. It is set to GONE
            // only after the animation ends.
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This leaves the overlay in the same state onBindViewHolder gives to an
                    // acquired, enabled source.
                    holder.inactiveOverlay.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            AnimationHelper.fadeOut(this.context, holder.inactiveOverlay, false, listener);
        } else {
            // The overlay is made visible before fading in, otherwise the fade would run on a
            // hidden view.
            holder.inactiveOverlay.setVisibility(View.VISIBLE);
            AnimationHelper.fadeIn(this.context, holder.inactiveOverlay, false, null);
        }


        // The store is updated right away, without waiting for the animation to end.
        this.setSourceEnabled(source.getTipo(), isChecked);
    }

    /**
     * Invocato quando l'utente seleziona una delle righe
     *
     * @param acquistata se la fonte è stata già acquistata
     * @param holder     holder di riferimento
     * @param source     fonte in questione
     * @param v          view
     */
    private void onRowClicked(boolean acquistata, ActiveSourceViewHolder holder, WallpaperSource source, View v) {
        // Se l'extra è stato acquistato allora permetto di cambiare stato al toggle ( agisco su di esso )
        if (acquistata) {
            // toggle() fires the checked-change listener, so a row click takes the same path as
            // tapping the checkbox: overlay animation plus store write.
            holder.toggle.toggle();
            return;
        }

        // Se invece l'extra non e' stato ancora acquistato allora devo mostrare il dialog ed inviarlo sull'eventBus
        this.showPurchaseHint(source);
    }

    /**
     * Invia l'evento per invitare l'utente all'acquisto della fonte
     *
     * @param source fonte di riferimento
     */
    private void showPurchaseHint(WallpaperSource source) {

        // Parametri della schermata
        final ScreenArguments args = new ScreenArguments();
        // The dialog receives the SKU of the product tied to this source under this key.
        args.putString("DIALOG_ACQUISTO_HINT_SKU_KEY", source.getSkuProdottoAbbinato());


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
     * Memorizza la modifica nell'AcquisitionContext
     *
     * @param type    tipo
     * @param enabled se la fonte e' abilitata oppure no
     */
    private void setSourceEnabled(int type, boolean enabled) {
        // Writes only when the value differs from the stored one.
        if (enabled == this.store.isSourceEnabled(type)) {
            return;
        }

        this.store.setSourceEnabled(type, enabled);
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    public static class ActiveSourceViewHolder extends RecyclerView.ViewHolder {

        /**
         * Container della cella
         */
        private final View container;

        /**
         * Thumb
         */
        private final ImageView thumb;

        /**
         * Logo del sito di riferimento
         */
        private final ImageView logo;

        /**
         * Lock Overlay
         */
        private final FrameLayout lockedOverlay;

        /**
         * Inactive Overlay
         */
        private final FrameLayout inactiveOverlay;

        /**
         * Nome
         */
        private final TextView name;

        /**
         * Toggle
         */
        private final AppCompatCheckBox toggle;

        /**
         * Constructor
         *
         * @param itemView cella di riferimento
         */
        public ActiveSourceViewHolder(View itemView) {
            // All cell views are looked up once here. Binding only updates their content and
            // visibility.
            super(itemView);
            container = itemView.findViewById(R.id.cellMainContainer);
            thumb = itemView.findViewById(R.id.cellSceltaFontiAttiveThumb);
            lockedOverlay = itemView.findViewById(R.id.cellSceltaFontiAttiveOverlayFonteBloccata);
            inactiveOverlay = itemView.findViewById(R.id.cellSceltaFontiAttiveOverlayFonteNonAttiva);
            name = itemView.findViewById(R.id.cellSceltaFontiAttiveNome);
            toggle = itemView.findViewById(R.id.cellSceltaFontiAttiveToggle);
            logo = itemView.findViewById(R.id.cellSceltaFontiAttiveLogo);
        }


    }
}
