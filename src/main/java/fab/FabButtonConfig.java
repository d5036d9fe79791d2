package fab;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Bean per i bottoni per la gestione dell'ExpandableFloatingActionButton
 */
public class FabButtonConfig {

    /**
     * Testo del bottone
     */
    private String label;

    /**
     * Icona del bottone
     */
    private Drawable icon;

    /**
     * Risorsa del colore da utilizzare sullo sfondo
     */
    private int color;

    /**
     * se il bottone deve essere mostrato
     */
    private boolean visible = true;

    /**
     * Listener per il click del bottone
     */
    private View.OnClickListener onClickListener;


    public int getColor() {
        return color;
    }

    public Drawable getIcon() {
        return icon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVisible(){
        return visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
