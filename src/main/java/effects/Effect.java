/*
 * Describes one wallpaper effect. Subclasses supply a Picasso Transformation for a context, while
 * the type, machine name and label resource are set through setters after construction. The base
 * class treats an effect as free, enabled and without a product to buy until a subclass overrides
 * isAcquired or getSku.
 */
package effects;

import android.content.Context;

import com.squareup.picasso.Transformation;

import preferences.AcquisitionContext;

public abstract class Effect {

    public static final int NO_EFFECT = 0;
    public static final int TIPO_GRAYSCALE = 1;
    public static final int TIPO_BLUR = 2;
    public static final int TIPO_SEPIA = 3;
    public static final int TIPO_INVERT = 4;
    public static final int TIPO_VIGNETTE = 5;
    public static final int TIPO_SKETCH = 6;
    private String machineName;
    /**
     * Holds one of the TIPO_ constants or NO_EFFECT; getId returns it, and EffectsRepository uses
     * it for lookups and for the per-effect preference check.
     */
    private int tipo;
    private int labelResId;
    /**
     * Starts true; EffectsRepository.getAllEffects leaves out effects whose flag has been set to
     * false.
     */
    private boolean enabled = true;


    public Effect() {
        super();
    }


    public int getNameResId() {
        return labelResId;
    }


    public String getMachineName() {
        return machineName;
    }


    public int getId() {
        return tipo;
    }


    /**
     * May return null, as the no-effect entry in EffectsRepository does, so callers must handle a
     * missing transformation.
     */
    public abstract Transformation getTransformation(Context context);


    public boolean isAcquired(AcquisitionContext acquisitionContext) {
        // Di default il wallpaper effect è gratis.
        // Per effetti a pagamento ridefinire il metodo.
        return true;
    }


    // Prodotto da acquistare per sbloccare l'effetto (null se gratis)
    public String getSku() {
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setLabelResId(int labelResId) {
        this.labelResId = labelResId;
    }


    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }


    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
