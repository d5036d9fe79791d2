package images;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import logging.Logger2;

/**
 * Wrapper della Transformation di Picasso per intercettare eventuali eccezioni.
 * Se si verifica una eccezione, sara restituita l'immagine originale senza l'effetto.
 */
public class SafeTransformation implements Transformation {

    private Transformation originalTransformation;
    private SafeTransformationListener listener;

    public SafeTransformation(Transformation originalTransformation) {
        this(originalTransformation, null);
    }

    public SafeTransformation(Transformation originalTransformation, SafeTransformationListener listener) {
        this.originalTransformation = originalTransformation;
        this.listener = listener;
    }

    /**
     * Any exception from the wrapped effect is logged and passed to the listener if one is set,
     * and the untouched source is returned.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        try {
            return originalTransformation.transform(source);
        } catch (Exception ex) {
            Logger2.error("Errore catturato in SafeTransformation", ex);

            //Notifico l'errore al listener
            if (listener != null) {
                listener.onSafeTransformationError(ex);
            }

            //Restituisco immagine originale
            return source;
        }
    }

    /**
     * Uses the wrapped transformation's key, so wrapping does not change how results are keyed in
     * Picasso's cache.
     */
    @Override
    public String key() {
        return originalTransformation.key();
    }

    public interface SafeTransformationListener {
        void onSafeTransformationError(Exception ex);
    }
}
