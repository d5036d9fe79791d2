/*
 * Builds and serves the catalogue of wallpaper effects. The full list of seven effects is created
 * lazily once in a static field and reused. getAllEffects keeps the effects whose enabled flag is
 * set, getListaWallpaperEffectAttivi also keeps only those switched on in the AcquisitionContext
 * preferences, and getActiveEffect picks one of those at random. getWallpaperEffectByTipo searches
 * the full list and ignores both filters.
 */
package effects;

import android.content.Context;

import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.GrayscaleTransformation;
import jp.wasabeef.picasso.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.picasso.transformations.gpu.VignetteFilterTransformation;

import ph.norvilor.tangodev.randomwallpaper.R;
import app.billing.EntitlementChecker;
import preferences.AcquisitionContext;

public class EffectsRepository {

    /**
     * Null until the first lookup, then holds the same Effect instances for the life of the
     * process, so a setEnabled call on one of them is seen by every later call.
     */
    private static List<Effect> listaWallpaperEffectDisponibili;



    /**
     * Keeps catalogue order and builds a new AcquisitionContext on each call, so preference
     * changes are read fresh every time.
     */
    public static List<Effect> getListaWallpaperEffectAttivi(Context context) {
        AcquisitionContext preferencesManager = new AcquisitionContext(context);
        List<Effect> listaWallpaperEffectEnabled = getAllEffects();
        List<Effect> listaWallpaperEffectAttivi = new ArrayList<>();

        for (Effect wallpaperEffect : listaWallpaperEffectEnabled) {
            // Only the preference for the effect type is checked here; isAcquired is not called,
            // so an effect stays in the list whether or not it has been bought.
            if (preferencesManager.isEffectEnabled(wallpaperEffect.getId())) {
                listaWallpaperEffectAttivi.add(wallpaperEffect);
            }
        }

        return listaWallpaperEffectAttivi;
    }



    /**
     * @return la lista di tutti i wallpaper effect disponibili. Dopo aver recuperato la lista
     * completa di questi effetti, è possibile recuperare la lista degli effetti attivi
     * per l'utente.
     */
    private static List<Effect> getListaWallpaperEffectDisponibili() {
        // The list is built on the first call only; later calls return the same list object with
        // the same entries.
        if (listaWallpaperEffectDisponibili == null) {
            listaWallpaperEffectDisponibili = new ArrayList<>();


            // Nessun effetto
            Effect wallpaperEffectNoEffect = new Effect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return null;
                }
            };
            wallpaperEffectNoEffect.setTipo(Effect.NO_EFFECT);
            wallpaperEffectNoEffect.setMachineName("NO_EFFECT");
            wallpaperEffectNoEffect.setLabelResId(R.string.wallpaperEffectNoEffect);
            listaWallpaperEffectDisponibili.add(wallpaperEffectNoEffect);


            // Grayscale
            Effect wallpaperEffectGrayscale = new Effect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new GrayscaleTransformation();
                }
            };
            wallpaperEffectGrayscale.setTipo(Effect.TIPO_GRAYSCALE);
            wallpaperEffectGrayscale.setMachineName("TIPO_GRAYSCALE");
            wallpaperEffectGrayscale.setLabelResId(R.string.wallpaperEffectGrayscale);
            listaWallpaperEffectDisponibili.add(wallpaperEffectGrayscale);


            // Blur
            Effect wallpaperEffectBlur = new Effect() {
                @Override
                public Transformation getTransformation(Context context) {
                    // The 15 is the blur radius handed to BlurTransformation along with the
                    // context.
                    return new BlurTransformation(context, 15);
                }
            };
            wallpaperEffectBlur.setTipo(Effect.TIPO_BLUR);
            wallpaperEffectBlur.setMachineName("TIPO_BLUR");
            wallpaperEffectBlur.setLabelResId(R.string.wallpaperEffectBlur);
            listaWallpaperEffectDisponibili.add(wallpaperEffectBlur);


            // Sepia
            Effect wallpaperEffectSepia = new Effect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new SepiaFilterTransformation(context);
                }
            };
            wallpaperEffectSepia.setTipo(Effect.TIPO_SEPIA);
            wallpaperEffectSepia.setMachineName("TIPO_SEPIA");
            wallpaperEffectSepia.setLabelResId(R.string.wallpaperEffectSepia);
            listaWallpaperEffectDisponibili.add(wallpaperEffectSepia);


            // Invert
            Effect wallpaperEffectInvert = new Effect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new InvertFilterTransformation(context);
                }
            };
            wallpaperEffectInvert.setTipo(Effect.TIPO_INVERT);
            wallpaperEffectInvert.setMachineName("TIPO_INVERT");
            wallpaperEffectInvert.setLabelResId(R.string.wallpaperEffectInvert);
            listaWallpaperEffectDisponibili.add(wallpaperEffectInvert);


            // Vignette
            Effect wallpaperEffectVignette = new Effect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new VignetteFilterTransformation(context);
                }
            };
            wallpaperEffectVignette.setTipo(Effect.TIPO_VIGNETTE);
            wallpaperEffectVignette.setMachineName("TIPO_VIGNETTE");
            wallpaperEffectVignette.setLabelResId(R.string.wallpaperEffectVignette);
            listaWallpaperEffectDisponibili.add(wallpaperEffectVignette);


            // Sketch - attivo solo se acquistato
            Effect wallpaperEffectSketch = new Effect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new SketchFilterTransformation(context);
                }

                @Override
                public boolean isAcquired(AcquisitionContext acquisitionContext) {
                    // A new EntitlementChecker is built on each call, so the answer reflects the
                    // AcquisitionContext passed in at that moment.
                    EntitlementChecker verificaAcquisto = new EntitlementChecker(acquisitionContext);
                    return verificaAcquisto.hasSketchEffect();
                }

                @Override
                public String getSku() {
                    // Product identifier for this effect; every other entry inherits the base
                    // getSku, which returns null.
                    return "sketch_efx";
                }
            };
            wallpaperEffectSketch.setTipo(Effect.TIPO_SKETCH);
            wallpaperEffectSketch.setMachineName("TIPO_SKETCH");
            wallpaperEffectSketch.setLabelResId(R.string.wallpaperEffectSketch);
            listaWallpaperEffectDisponibili.add(wallpaperEffectSketch);
        }


        return listaWallpaperEffectDisponibili;
    }



    /**
     * @return solo la lista di wallpaper effect che sono attivi per il programma (enabled).
     * Si intende attivi per il programma la possibilità di accedere alle funzionalità
     * associate al wallpaper effect.
     * Dopo aver preso la lista di questi effetti, vedere la lista di quali siano
     * abilitati per l'utente, il quale può scegliere tra quali effetti applicati
     * oppure non applicare alcun effetto.
     */
    public static List<Effect> getAllEffects() {
        // Returns a new list on each call, so callers can change it without touching the cached
        // catalogue, though the Effect objects inside are shared.
        List<Effect> listaWallpaperEffectsEnabled = new ArrayList<>();

        for (Effect wallpaperEffect : getListaWallpaperEffectDisponibili()) {
            if (wallpaperEffect.isEnabled()) {
                listaWallpaperEffectsEnabled.add(wallpaperEffect);
            }
        }

        return listaWallpaperEffectsEnabled;
    }



    /**
     * Ritorna un wallpaper effect random dalla lista degli effetti attivi.
     *
     * @return Un wallpaper effect random, oppure null se non ci sono wallpaper effect attivi.
     */
    public static Effect getActiveEffect(Context context) {
        // The list depends on both the enabled flags and the preferences, so it is rebuilt on
        // every call.
        List<Effect> listaWallpaperEffectAttivi = getListaWallpaperEffectAttivi(context);
        int neffetti = listaWallpaperEffectAttivi.size();
        // The list is empty when every effect is disabled or switched off; callers then get null,
        // not the no-effect entry.
        if (neffetti == 0) {
            return null;
        }


        Random random = new Random();
        // With three active effects, nextInt(3) yields 0, 1 or 2 with equal odds, so each is
        // picked a third of the time.
        int indiceRandom = random.nextInt(neffetti);

        return listaWallpaperEffectAttivi.get(indiceRandom);
    }



    /**
     * @return Il wallpaper effect cercato oppure null se il tipo non è mappato ad alcun wallpaper effect.
     */
    public static Effect getWallpaperEffectByTipo(int tipo) {
        Effect wallpaperEffectTrovato = null;

        // Scans the full catalogue, so disabled effects are still found; a type with no entry,
        // such as 7, leaves the result null.
        for (Effect wallpaperEffect : getListaWallpaperEffectDisponibili()) {
            if (wallpaperEffect.getId() == tipo) {
                wallpaperEffectTrovato = wallpaperEffect;
                break;
            }
        }

        return wallpaperEffectTrovato;
    }
}
