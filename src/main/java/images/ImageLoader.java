package images;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import effects.Effect;
import effects.EffectsRepository;
import logging.Logger2;

/**
 * Questa classe contiene dei metodi di configurazione globale di Picasso.
 */
public class ImageLoader {

    /**
     * Restituisce il RequestCreator di default già configurato
     *
     * @param tipo Tipo di effetto da applicare all'immagine (0 = nessun effetto).
     */
    public static RequestCreator load(Context context, String imageUrl, int tipo) {
        RequestCreator requestCreator = Picasso.get()
                .load(imageUrl)
                .fit()
                .centerCrop();

        //Se impostato, aggiungo un effetto
        if (tipo != Effect.NO_EFFECT) {
            // tipo must be an effect known to EffectsRepository. The wrapper makes a failing
            // effect show the image without it instead of failing the load.
            Effect wallpaperEffects = EffectsRepository.getWallpaperEffectByTipo(tipo);
            requestCreator = requestCreator.transform(new SafeTransformation(wallpaperEffects.getTransformation(context)));
        }

        return requestCreator;
    }

    /**
     * Inizializza l'istanza singleton di Picasso con un custom {@link LocalWallpapersLoader}
     */
    public static void init(Context appContext) {
        // setSingletonInstance throws once a singleton exists, including after any Picasso.get(),
        // so this must run first. Otherwise the local wallpaper handler is missing and only a
        // debug line is logged.
        try {
            Picasso.Builder customPicasso = new Picasso.Builder(appContext);
            customPicasso.addRequestHandler(new LocalWallpapersLoader(appContext));
            Picasso.setSingletonInstance(customPicasso.build());

            Logger2.debug("Init custom Picasso");
        } catch (Exception ex) {
            Logger2.debug("Custom Picasso già inizializzato");
        }
    }


}
