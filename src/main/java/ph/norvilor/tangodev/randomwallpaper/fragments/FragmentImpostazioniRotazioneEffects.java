/*
 * Builds a settings list of wallpaper effects, one row per enabled effect, each with a preview
 * thumbnail and a label. Purchased effects get an on/off switch that writes to preferences; others
 * get a lock icon that posts a purchase-hint dialog request on the event bus. onCreateView must
 * look up the container and create the preferences manager before filling the rows, and it
 * forwards vertical scroll deltas to the parent through notifyScroll.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.dialogs.AcquistoHintDialog;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffect;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffects;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.ShowDialogEvent;
import ph.norvilor.tangodev.randomwallpaper.picasso.CustomPicasso;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;

public class FragmentImpostazioniRotazioneEffects extends ScrollAwareChildFragment {

    private LinearLayout containerCheckboxAttivazioneWallpaperEffect;
    private PreferencesManager preferencesManager;

    /**
     * The array holds a single entry, so nextInt(1) always yields index 0 and the same address is
     * returned on every call.
     */
    private String getRandomThumbUrl() {
        String[] thumbs = new String[] {
            "https://images.unsplash.com/photo-1488628075628-e876f502d67a?fit=crop&h=400&w=500"
        };
        int thumbIndex = new Random().nextInt(thumbs.length);
        return thumbs[thumbIndex];
    }

    private void initCheckboxAttivazioneWallpaperEffect() {
        // The address is picked once per call, so every row shares the same source image.
        String url = getRandomThumbUrl();
        LayoutInflater inflater = (LayoutInflater) containerCheckboxAttivazioneWallpaperEffect.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<WallpaperEffect> lista = WallpaperEffects.getListaWallpaperEffectsEnabled();
        for (final WallpaperEffect wallpaperEffect : lista) {
            boolean isAttivo = preferencesManager.isWallpaperEffectAttivo(wallpaperEffect.getTipo());
            // Inflated with attachToRoot false so the row can be added at the end of the loop with
            // explicit full-width, wrap-height layout params.
            View root = inflater.inflate(R.layout.wallpaper_effect_attivo, containerCheckboxAttivazioneWallpaperEffect, false);
            ImageView imageView = (ImageView) root.findViewById(R.id.imageViewPreviewWallpaperEffect);
            TextView nomeEffect = (TextView) root.findViewById(R.id.labelAttivazioneWallpaperEffect);
            nomeEffect.setText(wallpaperEffect.getLabelResId());
            // Exactly one of the two controls is made visible here, chosen by whether the effect
            // is purchased according to the stored preferences.
            if (wallpaperEffect.isAcquistato(preferencesManager)) {
                Switch attivazione = (Switch) root.findViewById(R.id.checkboxAttivazioneWallpaperEffect);
                attivazione.setVisibility(View.VISIBLE);
                // The checked state is set before the listener is attached, so restoring the saved
                // value does not trigger a save.
                attivazione.setChecked(isAttivo);
                attivazione.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Receives the effect type, not the effect object, so the switch's new
                        // value is stored under that type.
                        salvaWallpaperEffectAttivo(wallpaperEffect.getTipo(), b);
                    }
                });
            } else {
                ImageView lock = (ImageView) root.findViewById(R.id.lockAttivazioneWallpaperEffect);
                lock.setVisibility(View.VISIBLE);
                lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is not shown here; a ShowDialogEvent carrying the dialog and
                        // its tag is posted to the shared event bus.
                        EventBus.getInstance().post(new ShowDialogEvent(new AcquistoHintDialog(), "AcquistoHintDialog"));
                    }
                });
            }
            // The effect type is passed along with the image address, so each row requests its
            // preview for its own effect.
            RequestCreator requestCreator = CustomPicasso.getDefaultRequestCreator(getContext(), url, wallpaperEffect.getTipo());
            requestCreator.into(imageView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            containerCheckboxAttivazioneWallpaperEffect.addView(root, lp);
        }
    }

    private void salvaWallpaperEffectAttivo(int wallpaperEffect, boolean isAttivo) {
        boolean isPreferenceAttiva = preferencesManager.isWallpaperEffectAttivo(wallpaperEffect);
        // Writes only on a real change: if the stored value is already true and the switch is
        // turned on, nothing is written.
        if (isAttivo != isPreferenceAttiva) {
            preferencesManager.setWallpaperEffectAttivo(wallpaperEffect, isAttivo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_impostazioni_rotazione_effects, container, false);
        // Must be set before the rows are built, since building them reads each effect's active
        // and purchased state.
        preferencesManager = new PreferencesManager(getActivity().getApplicationContext());

        containerCheckboxAttivazioneWallpaperEffect = (LinearLayout) view.findViewById(R.id.containerCheckboxAttivazioneWallpaperEffect);

        NestedScrollView scrollContainerCheckboxAttivazioneWallpaperEffect = (NestedScrollView) view.findViewById(R.id.scrollContainerCheckboxAttivazioneWallpaperEffect);
        scrollContainerCheckboxAttivazioneWallpaperEffect.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                // The delta is positive when scrolling down, for example y 300 and oldY 250 give
                // 50.
                int dy = y - oldY;
                notifyScroll(dy);
            }
        });

        // Runs last because it needs both the container and the preferences manager set above.
        initCheckboxAttivazioneWallpaperEffect();

        return view;
    }

}
