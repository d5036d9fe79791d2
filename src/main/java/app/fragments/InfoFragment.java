/*
 * Builds an information screen with a toolbar, a list of source sites, an ads-consent checkbox,
 * and tappable rows for the privacy policy, support mail, FAQ and version label. onCreateView
 * hides the whole root until animateEnter shows it, then wires each control. Each action posts an
 * event on the shared EventBus instead of acting directly: either a DialogEvent or an IntentEvent
 * wrapping an Intent built by IntentUtils. The checkbox mirrors and writes the consent value held
 * in AcquisitionContext, and the version label counts taps before opening a developer screen.
 */
package app.fragments;

import app.navigation.AnimationHelper;
import app.navigation.IntentUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SourceSitesAdapter;

import events.DialogEvent;
import events.EventBus;
import events.IntentEvent;

import preferences.AcquisitionContext;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Fragment per la schermata INFO
 */
public class InfoFragment extends BaseAnimFragment {
    /**
     * Created fresh in each onCreateView from the application context; it holds both the ads
     * consent value and the developer flag.
     */
    private AcquisitionContext settings;
    private Toolbar toolbar;
    private LinearLayout cardContainer;
    private ImageView background;
    private RecyclerView wallpaperList;
    private SourceSitesAdapter adapter;
    private View policyView;
    private View contactView;
    private View faqView;
    private TextView versionText;
    private AppCompatCheckBox adsConsentCheckBox;
    /**
     * Counts taps on the version label so far. Only onVersionClicked resets it; onCreateView does
     * not.
     */
    private int easterEggTaps = 0;

    @Override
    public void animateExit(Context context, Animation.AnimationListener animationListener) {
        AnimationHelper.slideDownFadeOut(context, cardContainer, false, 0, animationListener);
        AnimationHelper.fadeOut(context, background, false, null);
        AnimationHelper.slideUpFadeOut(context, toolbar, false, 0, null);
    }

    @Override
    public void animateEnter(Context context, Animation.AnimationListener animationListener) {
        // onCreateView hid the whole root, so it is made visible here. This needs onCreateView to
        // have run first, or getView() would be null.
        getView().setVisibility(View.VISIBLE);
        // Only the toolbar animation reports to the caller's listener.
        AnimationHelper.slideDownFadeIn(context, toolbar, false, 0, animationListener);
        AnimationHelper.fadeIn(context, background, false, null);
        AnimationHelper.slideUpFadeIn(context, cardContainer, false, 0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info, container, false);
        settings = new AcquisitionContext(getActivity().getApplicationContext());

        background = v.findViewById(R.id.bgFragmentInfo);
        toolbar = v.findViewById(R.id.toolbarFragmentInfo);
        cardContainer = v.findViewById(R.id.containerCardFragmentInfo);
        wallpaperList = v.findViewById(R.id.recyclerListaWallpaperInfo);
        policyView = v.findViewById(R.id.viewInfoPolicy);
        contactView = v.findViewById(R.id.viewInfoContact);
        faqView = v.findViewById(R.id.viewInfoFaq);
        versionText = v.findViewById(R.id.textViewInfoVersion);
        adsConsentCheckBox = v.findViewById(R.id.checkboxAdsConsent);

        // Nascosto fino all'animazione di ingresso
        v.setVisibility(View.INVISIBLE);

        setupToolbar();
        setupAdsConsent();
        setupClickListeners();
        setupWallpaperList();
        return v;
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(v -> goBack(v));
    }

    private void setupAdsConsent() {
        // Any nonzero stored value counts as consent.
        boolean adsConsent = settings.getAdsConsent() != 0;
        // The box is set before its listener is attached, so setting this initial state does not
        // trigger a save.
        adsConsentCheckBox.setChecked(adsConsent);
        adsConsentCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onAdsConsentChanged(compoundButton, isChecked));
    }

    private void setupClickListeners() {
        policyView.setOnClickListener(v -> openPrivacyPolicy(v));
        contactView.setOnClickListener(v -> sendSupportEmail(v));
        faqView.setOnClickListener(v -> openFaq(v));
        // The version label is filled from a format string with two fixed arguments.
        String version = getString(R.string.contenutoInfoVersion, "9.1", 84);
        versionText.setText(version);
        versionText.setOnClickListener(v -> onVersionClicked(v));
    }

    private void setupWallpaperList() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(OrientationHelper.VERTICAL);
        wallpaperList.setLayoutManager(llm);
        adapter = new SourceSitesAdapter(getActivity().getApplicationContext());
        wallpaperList.setAdapter(adapter);
    }

    /**
     * Gestisce l'evento di cambiamento del checkbox relativo alle Ads.
     */
    private void onAdsConsentChanged(CompoundButton compoundButton, boolean isChecked) {
        saveAdsConsent(isChecked);
    }

    /**
     * Gestisce l'evento di salvataggio del consenso ads fornito in input dall'utente.
     *
     * @param checked Indica se le Ads sono state attivate ({@code true}) o meno ({@code false}).
     */
    private void saveAdsConsent(boolean checked) {
        int consent = checked ? 1 : 0;
        // This writes only on a real change; for example, checking the box when the stored value
        // is already 1 does nothing.
        if (consent != settings.getAdsConsent()) {
            settings.setAdsConsent(consent);
        }
    }

    /**
     * Gestisce il click sul pulsante back della toolbar.
     */
    private static void goBack(View view) {
        DialogEvent dialogEventModel = new DialogEvent();
        dialogEventModel.setType(2);
        EventBus.getInstance().post(dialogEventModel);
    }

    /**
     * Apre la pagina della privacy policy.
     */
    private static void openPrivacyPolicy(View view) {
        Intent openPPIntent = IntentUtils.createViewIntent("http://privacy.example/privacy-policy.html");
        EventBus.getInstance().post(new IntentEvent(openPPIntent));
    }

    /**
     * Apre una intent per inviare una mail al supporto.
     */
    private void sendSupportEmail(View view) {
        Intent intent = IntentUtils.createEmailIntent(new String[]{"support@app.example"}, getString(R.string.app_name));
        EventBus.getInstance().post(new IntentEvent(intent));
    }

    /**
     * Apre la pagina delle FAQ.
     */
    private static void openFaq(View view) {
        DialogEvent dialogEventModel = new DialogEvent();
        // Both setType overloads are called on the same event, one with the number 1 and one with
        // the name FAQ.
        dialogEventModel.setType(1);
        dialogEventModel.setType("FAQ");
        EventBus.getInstance().post(dialogEventModel);
    }

    /**
     * Apre la schermata di debug al sesto click consecutivo sulla versione, oppure subito se
     * la modalità sviluppatore è già attiva.
     */
    private void onVersionClicked(View view) {
        // Unless developer mode is on, the first five taps only raise the counter from 0 to 5, and
        // the sixth tap finds it at 5 and falls through. With developer mode on, every tap goes
        // straight through.
        if (!settings.isDevEnabled() && easterEggTaps != 5) {
            easterEggTaps++;
            return;
        }

        // The counter is reset so that, without developer mode, the next opening again needs six
        // taps.
        easterEggTaps = 0;
        DialogEvent dialogEventModel = new DialogEvent();
        dialogEventModel.setType(1);
        dialogEventModel.setType("DEV");
        EventBus.getInstance().post(dialogEventModel);
    }
}
