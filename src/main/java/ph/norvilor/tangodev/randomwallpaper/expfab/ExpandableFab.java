package ph.norvilor.tangodev.randomwallpaper.expfab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import fab.FabButtonConfig;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * FloatingActionButton espandibile: il bottone principale apre e chiude il menu
 * dei bottoni secondari (ognuno con la sua etichetta), mostrati sopra di esso
 */
public class ExpandableFab extends LinearLayout {

    /**
     * Eventi di apertura e chiusura del menu
     */
    public interface ExpandableFabListener {
        void onExpand();

        void onCollapse();
    }

    /**
     * Durata delle animazioni
     */
    private static final long DURATA_ANIMAZIONE = 200L;

    /**
     * Rotazione dell'icona del bottone principale a menu aperto
     */
    private static final float ROTAZIONE_APERTO = 45f;

    private FabButtonConfig mainExpFabButton;
    private List<FabButtonConfig> secondaryExpFabButtonList = new ArrayList<>();
    private ExpandableFabListener listener;

    /**
     * Bottone principale e righe dei bottoni secondari (nello stesso ordine della lista)
     */
    private FloatingActionButton mainFab;
    /**
     * Rows are paired with secondaryExpFabButtonList by index. A list set after setup() needs
     * another setup() before refresh(), or rows and configs drift apart.
     */
    private final List<View> secondaryRows = new ArrayList<>();

    /**
     * Se il menu e' aperto
     */
    private boolean expanded = false;

    public ExpandableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    public void setListener(ExpandableFabListener listener) {
        this.listener = listener;
    }

    public void setMainExpFabButton(FabButtonConfig mainExpFabButton) {
        this.mainExpFabButton = mainExpFabButton;
    }

    public void setSecondaryExpFabButtonList(List<FabButtonConfig> secondaryExpFabButtonList) {
        this.secondaryExpFabButtonList = secondaryExpFabButtonList;
    }

    /**
     * Crea i bottoni dalla configurazione; il menu parte chiuso
     */
    public void setup() {
        // Everything is rebuilt from scratch, so calling setup() again never duplicates buttons
        // and always leaves the menu closed.
        removeAllViews();
        secondaryRows.clear();
        expanded = false;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Bottoni secondari, sopra il principale
        for (final FabButtonConfig config : secondaryExpFabButtonList) {
            View row = inflater.inflate(R.layout.exp_fab_secondary_button, this, false);
            FloatingActionButton fab = row.findViewById(R.id.expFabSecondaryButton);
            TextView label = row.findViewById(R.id.expFabSecondaryLabel);

            fab.setOnClickListener(v -> onSecondaryClick(config, v));
            // The label runs the same action as its button, so either can be tapped.
            label.setOnClickListener(v -> onSecondaryClick(config, v));

            secondaryRows.add(row);
            addView(row);
        }

        // Bottone principale, con la sua etichetta
        View mainRow = inflater.inflate(R.layout.exp_fab_main_button, this, false);
        mainFab = mainRow.findViewById(R.id.expFabMainButton);
        mainFab.setOnClickListener(this::onMainClick);
        // The main label toggles the menu exactly like the button.
        mainRow.findViewById(R.id.expFabMainLabel).setOnClickListener(this::onMainClick);
        addView(mainRow);

        refresh();
    }

    /**
     * Aggiorna icone, etichette, colori e visibilita' dei bottoni dalla loro configurazione
     */
    public void refresh() {
        // Before setup() or without a main config, only the secondary rows are updated.
        if (mainFab != null && mainExpFabButton != null) {
            bindFab(mainFab, mainExpFabButton);
        }

        for (int i = 0; i < secondaryRows.size(); i++) {
            FabButtonConfig config = secondaryExpFabButtonList.get(i);
            View row = secondaryRows.get(i);
            TextView label = row.findViewById(R.id.expFabSecondaryLabel);

            bindFab(row.findViewById(R.id.expFabSecondaryButton), config);
            label.setText(config.getLabel());
            // A null label hides the TextView rather than showing an empty one.
            label.setVisibility(config.getLabel() != null ? VISIBLE : GONE);

            // Un bottone secondario si vede solo a menu aperto e se la sua configurazione lo prevede
            row.setVisibility(expanded && config.isVisible() ? VISIBLE : GONE);
        }
    }

    /**
     * Chiude il menu (se aperto)
     */
    public void collapse() {
        // Returning early keeps onCollapse from firing twice when the menu is already closed.
        if (!expanded) {
            return;
        }

        expanded = false;
        refresh();

        if (mainFab != null) {
            mainFab.animate().rotation(0f).setDuration(DURATA_ANIMAZIONE).start();
        }

        if (listener != null) {
            listener.onCollapse();
        }
    }

    private void expand() {
        expanded = true;
        refresh();

        // I bottoni secondari salgono in dissolvenza
        for (View row : secondaryRows) {
            // Rows hidden by their config are skipped, so they never flash to full alpha.
            if (row.getVisibility() == VISIBLE) {
                row.setAlpha(0f);
                // The rows start 16dp below their resting place, for example 32px at density 2.0,
                // and slide up to 0.
                row.setTranslationY(row.getResources().getDisplayMetrics().density * 16);
                row.animate().alpha(1f).translationY(0f).setDuration(DURATA_ANIMAZIONE).start();
            }
        }

        // No null check is needed here, since expand() is only reached through a click listener
        // that exists only once setup() has set mainFab.
        mainFab.animate().rotation(ROTAZIONE_APERTO).setDuration(DURATA_ANIMAZIONE).start();

        if (listener != null) {
            listener.onExpand();
        }
    }

    private void onMainClick(View v) {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * A config without a listener makes the tap do nothing.
     */
    private static void onSecondaryClick(FabButtonConfig config, View v) {
        if (config.getOnClickListener() != null) {
            config.getOnClickListener().onClick(v);
        }
    }

    private void bindFab(FloatingActionButton fab, FabButtonConfig config) {
        fab.setImageDrawable(config.getIcon());

        // getColor() holds a color resource id, not a color. 0 means no resource, and the button
        // keeps its default tint.
        if (config.getColor() != 0) {
            int color = ContextCompat.getColor(getContext(), config.getColor());
            fab.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }
}
