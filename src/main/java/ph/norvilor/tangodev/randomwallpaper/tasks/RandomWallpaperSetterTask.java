/*
 * Fetches a random wallpaper from the web service, gives it a randomly chosen effect and sets it,
 * falling back to one random local wallpaper if the first attempt fails. Control runs through
 * nested callbacks. A failure of the web fetch, or of the first setter run, goes to onFirstError,
 * which stores the message and tries the local source. A failure on that fallback path goes to
 * onFatalError, which reports the stored message to analytics and to the caller's callback. The
 * retry flag passed to setWallpaperWithRandomEffect is true only for the web result, which stops
 * the fallback from starting again.
 */
package ph.norvilor.tangodev.randomwallpaper.tasks;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.analytics.AnalyticsManager;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffect;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffects;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperApi;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperSetter;
import ph.norvilor.tangodev.randomwallpaper.webservices.managers.SfondiLocaliWallpaperManager;

public class RandomWallpaperSetterTask {

    private Context context;
    private WallpaperCallback<Wallpaper> callback;
    /**
     * Holds the first failure's message; onFatalError reports this one rather than whatever error
     * the fallback path produced.
     */
    private String wallpaperSetFailureError;
    private WallpaperApi wallpaperApi;

    public RandomWallpaperSetterTask(Context context, WallpaperCallback<Wallpaper> callback) {
        this.context = context;
        this.callback = callback;

        wallpaperApi = new WallpaperApi();
        wallpaperSetFailureError = null;
    }

    public void getRandomWallpaperAndSetWallpaper() {

        // metodo base (servizi web)
        wallpaperApi.getRandomWallpaper(context, new WallpaperCallback<Wallpaper>() {

            @Override
            public void onSuccess(Wallpaper result) {
                // A null result is not treated as an error: it goes straight to the caller's
                // onSuccess with null, skipping both the setter and the fallback.
                if (result != null) {
                    setWallpaperWithRandomEffect(result, true);
                } else {
                    callback.onSuccess(result);
                }

            }

            @Override
            public void onFailure(String errorMessage) {
                CusLog.e("Errore getRandomWallpaperAndSetWallpaper: " + errorMessage);
                onFirstError(errorMessage);
            }
        });
    }

    private void setWallpaperWithRandomEffect(Wallpaper wallpaper, final boolean retry) {
        WallpaperEffect randomWallpaperEffect = WallpaperEffects.getRandomEffect(context);
        // With no effect, or an effect of type 0, the wallpaper keeps the effect type it already
        // had.
        if (randomWallpaperEffect != null && randomWallpaperEffect.getTipo() != 0) {
            wallpaper.setTipoEffect(randomWallpaperEffect.getTipo());
        }

        WallpaperSetter wallpaperSetter = new WallpaperSetter(context, wallpaper, new WallpaperCallback<Wallpaper>() {

            @Override
            public void onSuccess(Wallpaper result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String errorMessage) {
                // Only the web attempt may fall back; the local attempt runs with retry false, so
                // its failure ends the chain instead of starting the fallback again.
                if (retry) {
                    onFirstError(errorMessage);
                } else {
                    onFatalError();
                }
            }
        });
        wallpaperSetter.execute();
    }

    private void onFirstError(final String aErrorMessage) {
        this.wallpaperSetFailureError = aErrorMessage;
        executeFallbackWallpaperSetter();
    }

    private void onFatalError() {
        // The reported message is the first error, so the analytics event and the caller's
        // callback always receive the same text.
        sendErrorEvent(wallpaperSetFailureError);
        callback.onFailure(wallpaperSetFailureError);
    }

    private void sendErrorEvent(String errorMessage) {
        AnalyticsManager.sendEvent("Errore impostazione casuale wallpaper", errorMessage, null);
    }

    private void executeFallbackWallpaperSetter() {
        CusLog.i("Tenativo di impostazione di sfondo di fallback");

        // 7: sorgente sfondi locali
        boolean isSourceAttiva = WallpaperSources.isWallpaperSourceAttiva(
                7,
                context
        );

        // If the local source is inactive, returns no wallpaper or fails, the chain ends in
        // onFatalError with the first error's message.
        if (isSourceAttiva) {
            SfondiLocaliWallpaperManager sfondiLocaliWallpaperManager = new SfondiLocaliWallpaperManager();
            sfondiLocaliWallpaperManager.getRandomWallpaper(context, new WallpaperCallback<Wallpaper>() {

                @Override
                public void onSuccess(Wallpaper result) {
                    if (result == null) {
                        CusLog.i("Nessuno sfondo locale disponibile");
                        onFatalError();
                    } else {
                        setWallpaperWithRandomEffect(result, false);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    onFatalError();
                }
            });
        } else {
            onFatalError();
        }
    }
}
