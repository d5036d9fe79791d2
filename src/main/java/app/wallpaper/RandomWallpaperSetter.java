/*
 * Loads a random wallpaper and applies it, with each step handing the next step its error handler
 * as an ErrorCallback. setRandomWallpaper starts a fetch with onFirstError as the handler,
 * onFirstError starts a second fetch with onSecondError, and onSecondError moves to
 * tryLocalFallback. Load failures and apply failures both go to the same handler, so a failing
 * WallpaperSetTask also triggers the next attempt. The error field carries the last remote message
 * through to reportFailure.
 */
package app.wallpaper;

import android.content.Context;

import callbacks.LoadCallback;
import loader.WallpaperLoader;
import setter.WallpaperSetTask;

import effects.Effect;
import effects.EffectsRepository;

import logging.Logger2;

import wallpaper.source.LocalWallpaperSource;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;

/**
 * Recupera uno sfondo casuale da WallpaperLoader e lo imposta.
 * Se il primo tentativo fallisce, ritenta una seconda volta.
 * Se fallisce ancora, tenta di impostare uno sfondo locale come fallback
 * (solo se la sorgente 7 è attiva). Se anche quello fallisce,
 * restituisce l'errore al callback.
 */
public class RandomWallpaperSetter {

    private WallpaperLoader source;
    /**
     * Final recipient of the outcome: onSuccess comes from a successful apply or a null load, and
     * onError comes only through reportFailure.
     */
    private LoadCallback<Wallpaper> callback;
    private Context context;

    public RandomWallpaperSetter(Context context, LoadCallback<Wallpaper> callback) {
        this.context = context;
        this.callback = callback;
        this.source = new WallpaperLoader();
    }

    public void setRandomWallpaper() {
        fetchRandomWallpaper(this::onFirstError);
    }

    /**
     * errorCallback picks what happens after a failure of this attempt, whether the failure comes
     * from loading or from applying.
     */
    private void fetchRandomWallpaper(ErrorCallback errorCallback) {
        source.loadRandomWallpaper(context, new LoadCallback<Wallpaper>() {
            @Override
            public void onSuccess(Wallpaper wallpaper) {
                if (wallpaper != null) {
                    applyWallpaper(wallpaper, errorCallback);
                } else {
                    // A null wallpaper ends the chain as a success with null, without a retry or a
                    // fallback.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(String error) {
                Logger2.logWarning("Errore getRandomWallpaperAndSetWallpaper: " + error);
                errorCallback.onError(error);
            }
        });
    }

    private void applyWallpaper(Wallpaper wallpaper, ErrorCallback errorCallback) {
        // An active effect other than NO_EFFECT is stamped on the wallpaper before it is applied;
        // a null effect or NO_EFFECT leaves the wallpaper as loaded.
        Effect tipoEffect = EffectsRepository.getActiveEffect(context);
        if (tipoEffect != null && tipoEffect.getId() != Effect.NO_EFFECT)
            wallpaper.setTipoEffect(tipoEffect.getId());

        WallpaperSetTask task = new WallpaperSetTask(context, wallpaper, new LoadCallback<Wallpaper>() {
            @Override
            public void onSuccess(Wallpaper result) {
                RandomWallpaperSetter.this.callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                errorCallback.onError(error);
            }
        });
        task.execute();
    }

    private void onFirstError(String error) {
        Logger2.logWarning("Primo errore getRandomWallpaperAndSetWallpaper: " + error);
        // Stored so that reportFailure has a message to send if every later step fails.
        this.error = error;
        retryFetch();
    }

    private void retryFetch() {
        fetchRandomWallpaper(this::onSecondError);
    }

    private void onSecondError(String error) {
        Logger2.logWarning("Secondo errore getRandomWallpaperAndSetWallpaper: " + error);
        // Overwrites the first message, so a final failure reports the second remote error.
        this.error = error;
        tryLocalFallback();
    }

    /* --------------------  logica di fallback locale  -------------------- */
    private String error;

    private void tryLocalFallback() {
        Logger2.debug("Tentativo di impostazione di sfondo di fallback locale");

        // The local fallback runs only when source 7 is active; otherwise the chain fails at once.
        if (!WallpaperSources.isWallpaperSourceAttiva(7, context)) {
            reportFailure();
            return;
        }

        new LocalWallpaperSource().loadRandom(context, new LoadCallback<Wallpaper>() {
            @Override
            public void onSuccess(Wallpaper wallpaper) {
                if (wallpaper == null) {
                    Logger2.debug("Nessuno sfondo locale disponibile");
                    reportFailure();
                } else {
                    // The local wallpaper goes through the same applyWallpaper, effect included,
                    // and its failure is routed to onLocalError.
                    applyWallpaper(wallpaper, this::onLocalError);
                }
            }

            @Override
            public void onError(String error) {
                // The local error text is dropped; the callback gets the message stored from the
                // second remote attempt.
                reportFailure();
            }

            private void onLocalError(String error) {
                reportFailure();
            }
        });
    }

    /**
     * Single failure exit, reached when both remote attempts and the fallback have failed or the
     * fallback is skipped.
     */
    private void reportFailure() {
        logError(error);
        callback.onError(error);
    }

    private void logError(String error) {
    }
}
