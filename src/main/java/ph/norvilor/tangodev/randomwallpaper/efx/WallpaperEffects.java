package ph.norvilor.tangodev.randomwallpaper.efx;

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
import ph.norvilor.tangodev.randomwallpaper.a.b;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;

public class WallpaperEffects {

    private static List<WallpaperEffect> listaWallpaperEffectDisponibili;



    public static List<WallpaperEffect> getListaWallpaperEffectAttivi(Context context) {
        PreferencesManager preferencesManager = new PreferencesManager(context);
        List<WallpaperEffect> listaWallpaperEffectEnabled = getListaWallpaperEffectsEnabled();
        List<WallpaperEffect> listaWallpaperEffectAttivi = new ArrayList<>();

        for (WallpaperEffect wallpaperEffect : listaWallpaperEffectEnabled) {
            if (preferencesManager.isWallpaperEffectAttivo(wallpaperEffect.getTipo())) {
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
    private static List<WallpaperEffect> getListaWallpaperEffectDisponibili() {
        if (listaWallpaperEffectDisponibili == null) {
            listaWallpaperEffectDisponibili = new ArrayList<>();


            // Nessun effetto
            WallpaperEffect wallpaperEffectNoEffect = new WallpaperEffect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return null;
                }
            };
            wallpaperEffectNoEffect.setTipo(WallpaperEffect.NO_EFFECT);
            wallpaperEffectNoEffect.setMachineName("NO_EFFECT");
            wallpaperEffectNoEffect.setLabelResId(R.string.wallpaperEffectNoEffect);
            listaWallpaperEffectDisponibili.add(wallpaperEffectNoEffect);


            // Grayscale
            WallpaperEffect wallpaperEffectGrayscale = new WallpaperEffect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new GrayscaleTransformation();
                }
            };
            wallpaperEffectGrayscale.setTipo(WallpaperEffect.TIPO_GRAYSCALE);
            wallpaperEffectGrayscale.setMachineName("TIPO_GRAYSCALE");
            wallpaperEffectGrayscale.setLabelResId(R.string.wallpaperEffectGrayscale);
            listaWallpaperEffectDisponibili.add(wallpaperEffectGrayscale);


            // Blur
            WallpaperEffect wallpaperEffectBlur = new WallpaperEffect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new BlurTransformation(context, 15);
                }
            };
            wallpaperEffectBlur.setTipo(WallpaperEffect.TIPO_BLUR);
            wallpaperEffectBlur.setMachineName("TIPO_BLUR");
            wallpaperEffectBlur.setLabelResId(R.string.wallpaperEffectBlur);
            listaWallpaperEffectDisponibili.add(wallpaperEffectBlur);


            // Sepia
            WallpaperEffect wallpaperEffectSepia = new WallpaperEffect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new SepiaFilterTransformation(context);
                }
            };
            wallpaperEffectSepia.setTipo(WallpaperEffect.TIPO_SEPIA);
            wallpaperEffectSepia.setMachineName("TIPO_SEPIA");
            wallpaperEffectSepia.setLabelResId(R.string.wallpaperEffectSepia);
            listaWallpaperEffectDisponibili.add(wallpaperEffectSepia);


            // Invert
            WallpaperEffect wallpaperEffectInvert = new WallpaperEffect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new InvertFilterTransformation(context);
                }
            };
            wallpaperEffectInvert.setTipo(WallpaperEffect.TIPO_INVERT);
            wallpaperEffectInvert.setMachineName("TIPO_INVERT");
            wallpaperEffectInvert.setLabelResId(R.string.wallpaperEffectInvert);
            listaWallpaperEffectDisponibili.add(wallpaperEffectInvert);


            // Vignette
            WallpaperEffect wallpaperEffectVignette = new WallpaperEffect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new VignetteFilterTransformation(context);
                }
            };
            wallpaperEffectVignette.setTipo(WallpaperEffect.TIPO_VIGNETTE);
            wallpaperEffectVignette.setMachineName("TIPO_VIGNETTE");
            wallpaperEffectVignette.setLabelResId(R.string.wallpaperEffectVignette);
            listaWallpaperEffectDisponibili.add(wallpaperEffectVignette);


            // Sketch - attivo solo se acquistato
            WallpaperEffect wallpaperEffectSketch = new WallpaperEffect() {
                @Override
                public Transformation getTransformation(Context context) {
                    return new SketchFilterTransformation(context);
                }

                @Override
                public boolean isAcquistato(PreferencesManager preferencesManager) {
                    b verificaAcquisto = new b(preferencesManager);
                    return verificaAcquisto.b();
                }
            };
            wallpaperEffectSketch.setTipo(WallpaperEffect.TIPO_SKETCH);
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
    public static List<WallpaperEffect> getListaWallpaperEffectsEnabled() {
        List<WallpaperEffect> listaWallpaperEffectsEnabled = new ArrayList<>();

        for (WallpaperEffect wallpaperEffect : getListaWallpaperEffectDisponibili()) {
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
    public static WallpaperEffect getRandomEffect(Context context) {
        List<WallpaperEffect> listaWallpaperEffectAttivi = getListaWallpaperEffectAttivi(context);
        int neffetti = listaWallpaperEffectAttivi.size();
        if (neffetti == 0) {
            return null;
        }


        Random random = new Random();
        int indiceRandom = random.nextInt(neffetti);

        return listaWallpaperEffectAttivi.get(indiceRandom);
    }



    /**
     * @return Il wallpaper effect cercato oppure null se il tipo non è mappato ad alcun wallpaper effect.
     */
    public static WallpaperEffect getWallpaperEffectByTipo(int tipo) {
        WallpaperEffect wallpaperEffectTrovato = null;

        for (WallpaperEffect wallpaperEffect : getListaWallpaperEffectDisponibili()) {
            if (wallpaperEffect.getTipo() == tipo) {
                wallpaperEffectTrovato = wallpaperEffect;
                break;
            }
        }

        return wallpaperEffectTrovato;
    }
}
