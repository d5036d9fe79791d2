/*
 * Builds one row per enabled wallpaper source, each with an icon, a label and an on/off switch,
 * and saves the switch state through PreferencesManager. onCreateView creates the preferences
 * manager and finds the row container first, because initCheckboxAttivazioneWallpaperSource reads
 * both to fill in the rows. Vertical scrolls of the list are passed to the parent as deltas
 * through notifyScroll.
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

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;

public class FragmentImpostazioniRotazioneSources extends ScrollAwareChildFragment {

	//Variabili di uso temporaneo
	private LinearLayout containerCheckboxAttivazioneWallpaperSource;

	//Altre variabili
	private PreferencesManager preferencesManager;

	/**
	 * Inflates the row layout once for each source from
	 * WallpaperSources.getListaWallpaperSourcesEnabled(), in that order, and appends it to the
	 * container. The container must already be set, because its context supplies the inflater.
	 */
	private void initCheckboxAttivazioneWallpaperSource() {
		LayoutInflater inflater = (LayoutInflater) containerCheckboxAttivazioneWallpaperSource.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (final WallpaperSource source: WallpaperSources.getListaWallpaperSourcesEnabled()) {
			boolean attivo = preferencesManager.isWallpaperSourceAttiva(source.getTipo());
			// The row is inflated with attachToRoot false so that it can be added below with its
			// own LinearLayout params.
			View viewSource = inflater.inflate(R.layout.wallpaper_source_attivo, containerCheckboxAttivazioneWallpaperSource, false);
			ImageView imageViewIconaWallpaperSource = (ImageView) viewSource.findViewById(R.id.iconaAttivazioneWallpaperSource);
			imageViewIconaWallpaperSource.setImageResource(source.getIconResId());
			TextView textViewLabelWallpaperSource = (TextView) viewSource.findViewById(R.id.labelAttivazioneWallpaperSource);
			textViewLabelWallpaperSource.setText(source.getLabelResId());
			Switch switchWallpaperAttivo = (Switch) viewSource.findViewById(R.id.checkboxAttivazioneWallpaperSource);
			// The checked state is set before the listener is attached, so showing the saved value
			// does not call salvaWallpaperSourceAttiva.
			switchWallpaperAttivo.setChecked(attivo);
			switchWallpaperAttivo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					// The source is captured as a final loop variable, so each switch saves its
					// own source type.
					salvaWallpaperSourceAttiva(source.getTipo(), isChecked);
				}
			});

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// LinearLayout margins are in pixels, so this gap is 30 px on every screen density.
			layoutParams.topMargin = 30;
			containerCheckboxAttivazioneWallpaperSource.addView(viewSource, layoutParams);
		}
	}

	/**
	 * Writes the preference only when the new state differs from the stored one, so a toggle that
	 * matches the saved value writes nothing.
	 */
	private void salvaWallpaperSourceAttiva(int tipo, boolean isAttiva) {
		if (isAttiva != preferencesManager.isWallpaperSourceAttiva(tipo)) {
			preferencesManager.setWallpaperSourceAttiva(tipo, isAttiva);
		}
	}

	// Binding to layout
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_impostazioni_rotazione_sources, container, false);

		preferencesManager = new PreferencesManager(getActivity().getApplicationContext());

		containerCheckboxAttivazioneWallpaperSource = (LinearLayout) view.findViewById(R.id.containerCheckboxAttivazioneWallpaperSource);
		NestedScrollView scrollContainerCheckboxAttivazioneWallpaperSource = (NestedScrollView) view.findViewById(R.id.scrollContainerCheckboxAttivazioneWallpaperSource);
		scrollContainerCheckboxAttivazioneWallpaperSource.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Passes the vertical change since the last scroll event; scrolling from 100 to
				// 140 sends 40, and scrolling back up gives a negative value.
				notifyScroll(scrollY-oldScrollY);
			}
		});

		// Runs last, after preferencesManager and the container have been assigned.
		initCheckboxAttivazioneWallpaperSource();

		return view;
	}

}
