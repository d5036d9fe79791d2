package ph.norvilor.tangodev.randomwallpaper.picasso;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffect;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffects;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;

/**
 * Questa classe contiene dei metodi di configurazione globale di Picasso.
 */
public class CustomPicasso {

    /**
     * Restituisce il RequestCreator di default già configurato
     *
     * @param tipo Tipo di effetto da applicare all'immagine (0 = nessun effetto).
     */
    public static RequestCreator getDefaultRequestCreator(Context context, String imageUrl, int tipo) {
        RequestCreator requestCreator = Picasso.with(context)
                .load(imageUrl)
                .fit()
                .centerCrop();

        //Se impostato, aggiungo un effetto
        if (tipo != 0) {
            WallpaperEffect wallpaperEffects = WallpaperEffects.getWallpaperEffectByTipo(tipo);
            requestCreator = requestCreator.transform(new SafeTransformation(wallpaperEffects.getTransformation(context)));
        }

        return requestCreator;
    }

    /**
     * Inizializza l'istanza singleton di Picasso con un custom {@link LocalWallpapersLoader}
     */
    public static void initCustomPicassoInstance(Context appContext) {
        try {
            Picasso.Builder customPicasso = new Picasso.Builder(appContext);
            customPicasso.addRequestHandler(new LocalWallpapersLoader(appContext));
            Picasso.setSingletonInstance(customPicasso.build());

            CusLog.i("Init custom Picasso");
        } catch (Exception ex) {
            CusLog.i("Custom Picasso già inizializzato");
        }
    }


}
