/*
 * Shows the info screen: a background image, a toolbar and a card holding a list, privacy, contact
 * and FAQ entries, and the app version. Clicks never change screens or start activities directly;
 * they post ChangeViewEvent or StartActivityEvent on the shared EventBus for another component to
 * handle. The root view starts invisible, and show and hide run the enter and exit animations on
 * the three main parts. Tapping the version text enough times posts an event that shows the
 * developer view.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.adapters.AdapterListaWallpaperInfo;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.StartActivityEvent;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;
import ph.norvilor.tangodev.randomwallpaper.utils.IntentUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;

public class FragmentInfo extends AnimatedFragment {

	//Variabili di uso temporaneo
	private int counterDevMode = 0;

	private ImageView bgFragmentInfo;
	private ZDepthShadowLayout containerToolbarFragmentInfo;
	private LinearLayout containerCardFragmentInfo;
	private RecyclerView recyclerListaWallpaperInfo;
	private View viewInfoPolicy;
	private View viewInfoContact;
	private View viewInfoFaq;
	private Toolbar toolbarFragmentInfo;
	private TextView textViewInfoVersion;
	private AdapterListaWallpaperInfo adapterListaWallpaperInfo;

	//Altre variabili
	private PreferencesManager preferencesManager;

	// Eventi sulla toolbar
	private void initBackButton() {
		// The toolbar navigation button asks for this view to be hidden, through the bus rather
		// than by acting on the fragment itself.
		toolbarFragmentInfo.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Segnalo di cambiare view
				ChangeViewEvent event = new ChangeViewEvent();
				event.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
				EventBus.getInstance().post(event);
			}
		});
	}

	/**
	 * Needs every view field and preferencesManager to be set, as onCreateView does before calling
	 * it.
	 */
	private void initOtherActions() {
		//Policy
		viewInfoPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = IntentUtils.getOpenUrlIntent("http://privacy.example/privacy-policy.html");
				// The intent is wrapped in an event, so whoever receives it decides how the
				// activity is started.
				EventBus.getInstance().post(new StartActivityEvent(intent));
			}
		});

		//Contatti
		viewInfoContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds a mail intent with a single recipient and the app name as the subject
				// text.
				Intent intent = IntentUtils.getOpenMailClientIntent(new String[] {"support@mail.example"}, getString(R.string.app_name));
				EventBus.getInstance().post(new StartActivityEvent(intent));
			}
		});

		//Faq
		viewInfoFaq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Segnalo di cambiare view
				ChangeViewEvent event = new ChangeViewEvent();
				event.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
				event.setViewToShow(ChangeViewEvent.FAQ);
				EventBus.getInstance().post(event);
			}
		});

		//Versione applicazione
		String versionName = "6.0";
		// The version name is put into the R.string.contenutoInfoVersion format string.
		textViewInfoVersion.setText(getString(R.string.contenutoInfoVersion, versionName));
		textViewInfoVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The developer view opens on any tap once isDev() is true. Otherwise the counter
				// starts at 0 and taps one to five raise it to 5, so the sixth tap opens the view
				// and resets the counter.
				if (preferencesManager.isDev() || counterDevMode == 5) {
					counterDevMode = 0;

					// Segnalo di cambiare view
					ChangeViewEvent event = new ChangeViewEvent();
					event.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
					event.setViewToShow(ChangeViewEvent.DEV);
					EventBus.getInstance().post(event);
				} else {
					counterDevMode++;
				}
			}
		});
	}

	// Inizializzo la listView delle wallpaper e di tutto il relativo backend
	private void initRecyclerView() {
		// The info list uses a vertical linear layout, and its adapter receives only the
		// application context.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerListaWallpaperInfo.setLayoutManager(layoutManager);
		adapterListaWallpaperInfo = new AdapterListaWallpaperInfo(getActivity().getApplicationContext());
		recyclerListaWallpaperInfo.setAdapter(adapterListaWallpaperInfo);
	}

	@Override
	public void hide(Context context, Animation.AnimationListener listener) {
		// The caller's listener is attached only to the card's exit animation, so its callbacks
		// follow that view; the background and toolbar animations run with no listener.
		RevealAnimationUtils.slideDownAndFadeOutView(context, containerCardFragmentInfo, false, 0, listener);
		RevealAnimationUtils.fadeOutView(context, bgFragmentInfo, false, null);
		RevealAnimationUtils.slideOutFomTopView(context, containerToolbarFragmentInfo, false, 0, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_info, container, false);

		preferencesManager = new PreferencesManager(getActivity().getApplicationContext());

		//BG del fragment
		bgFragmentInfo = (ImageView) view.findViewById(R.id.bgFragmentInfo);

		//ToolBar
		toolbarFragmentInfo = (Toolbar) view.findViewById(R.id.toolbarFragmentInfo);
		containerToolbarFragmentInfo = (ZDepthShadowLayout) view.findViewById(R.id.containerToolbarFragmentInfo);

		//Card lista wallpaper + opzioni secondarie
		containerCardFragmentInfo  = (LinearLayout) view.findViewById(R.id.containerCardFragmentInfo);
		recyclerListaWallpaperInfo = (RecyclerView) view.findViewById(R.id.recyclerListaWallpaperInfo);
		viewInfoPolicy = view.findViewById(R.id.viewInfoPolicy);
		viewInfoContact = view.findViewById(R.id.viewInfoContact);
		viewInfoFaq = view.findViewById(R.id.viewInfoFaq);
		textViewInfoVersion = (TextView) view.findViewById(R.id.textViewInfoVersion);

		// The root starts invisible and becomes visible only in show, so nothing appears before
		// the enter animation runs.
		view.setVisibility(View.INVISIBLE);

		// Inizializzo gli eventi dell'action bar della view fragment info
		initBackButton();
		initOtherActions();
		initRecyclerView();
		return view;
	}

	@Override
	public void show(Context context, Animation.AnimationListener listener) {
		// getView() is non-null only after onCreateView, so show must be called after the view
		// exists. Here the listener follows the toolbar's slide-in.
		getView().setVisibility(View.VISIBLE);
		RevealAnimationUtils.slideInFomTopView(context, containerToolbarFragmentInfo, false, listener);
		RevealAnimationUtils.fadeInView(context, bgFragmentInfo, false, null);
		RevealAnimationUtils.slideUpAndFadeInView(context, containerCardFragmentInfo, false, 0, null);
	}

}
