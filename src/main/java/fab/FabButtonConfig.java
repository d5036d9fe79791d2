package fab;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Bean per i bottoni per la gestione dell'ExpandableFloatingActionButton
 */
public class ExpFabButton {

    /**
     * Testo del bottone
     */
    private String text;

    /**
     * Icona del bottone
     */
    private Drawable icon;

    /**
     * Gradienti di colore da utilizzare sullo sfondo
     */
    private int[] colorGradientArray;

    /**
     * se il bottone deve essere mostrato
     */
    private boolean visible = true;

    /**
     * Listener per il click del bottone
     */
    private View.OnClickListener listener;


    public int[] getColorGradientArray() {
        return colorGradientArray;
    }

    public Drawable getIcon() {
        return icon;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public String getText() {
        return text;
    }

    public boolean isVisible(){
        return visible;
    }

    public void setColorGradientArray(int[] colorGradient) {
        this.colorGradientArray = colorGradient;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
