package app.fragments;

import app.navigation.AdsManager;
import app.navigation.AnimationHelper;
import app.navigation.ResourceUtils;

import app.billing.EntitlementChecker;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import hints.AppHint;
import hints.AppHintManager;

import retrofit.client.Response;

import events.DialogEvent;
import events.EventBus;
import events.PreferenceChangedEvent;
import events.SubscriptionRequest;

import unsplashcom.ApiClient;
import retrofit.Callback;
import retrofit.RetrofitError;

import logging.Logger2;
import preferences.AcquisitionContext;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.circlemenu.CircleMenu;
import ph.norvilor.tangodev.randomwallpaper.circlemenu.CircleMenuButton;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

/**
 * Home screen. A circle menu whose buttons each post an event, a grayscale remote background, a
 * rotation status label, and a hint area.
 */
public class MainMenuFragment extends BaseAnimFragment {

    protected CircleMenu mainMenu;
    protected ImageView backgroundImage;
    protected ImageView infoButton;
    public CircleMenuButton wallpaperOfDayButton;
    public CircleMenuButton rotationSettingsButton;
    public CircleMenuButton wallpapersListButton;
    public CircleMenuButton randomWallpaperButton;
    public CircleMenuButton localFoldersButton;
    public CircleMenuButton favoritesButton;
    public CircleMenuButton storeButton;
    protected LinearLayout rotationInfoContainer;
    protected TextView rotationInfoLabel;
    protected TextView appHintMessage;
    protected ImageView rotationInfoImage;
    protected ImageView appHintThumb;
    protected LinearLayout appHintContainer;
    /**
     * Kept in a field so the same instance can be removed after the first layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);

        // References views
        this.mainMenu = rootView.findViewById(R.id.mainMenu);
        this.backgroundImage = rootView.findViewById(R.id.fragmentMainMenuImageBackground);
        this.wallpaperOfDayButton = rootView.findViewById(R.id.circleButtonSfondoDelGiorno);
        this.rotationSettingsButton = rootView.findViewById(R.id.circleButtonImpostazioniRotazione);
        this.wallpapersListButton = rootView.findViewById(R.id.circleButtonElencoSfondi);
        this.randomWallpaperButton = rootView.findViewById(R.id.circleButtonImpostaSfondoCasuale);
        this.localFoldersButton = rootView.findViewById(R.id.circleButtonElencoSfondiLocali);
        this.favoritesButton = rootView.findViewById(R.id.circleButtonElencoSfondiPreferitiRecenti);
        this.storeButton = rootView.findViewById(R.id.circleButtonStore);
        this.rotationInfoContainer = rootView.findViewById(R.id.containerInfoRotazione);
        this.rotationInfoLabel = rootView.findViewById(R.id.labelInfoRotazione);
        this.rotationInfoImage = rootView.findViewById(R.id.imageInfoRotazione);
        this.infoButton = rootView.findViewById(R.id.buttonInfo);
        this.appHintContainer = rootView.findViewById(R.id.appHintContainer);
        this.appHintMessage = rootView.findViewById(R.id.appHintMessage);
        this.appHintThumb = rootView.findViewById(R.id.appHintThumb);

        // Click Listeners
        infoButton.setOnClickListener(MainMenuFragment::openInfo);      // Mostra INFO
        storeButton.setOnClickListener(MainMenuFragment::openStore);        // Mostra STORE
        wallpapersListButton.setOnClickListener(MainMenuFragment::openSourceList);      // Mostra LISTA FONTI
        rotationSettingsButton.setOnClickListener(MainMenuFragment::openRotationSettings);      // Mostra IMPOSTAZIONI ROTAZIONE
        randomWallpaperButton.setOnClickListener(this::openSubscriptionScreen);     // Pulsante sfondo casuale
        localFoldersButton.setOnClickListener(MainMenuFragment::openMyWallpapers);      // Mostra MIEI SFONDI
        favoritesButton.setOnClickListener(MainMenuFragment::openFavorites);      // Mostra WALLPAPER PREFERITI E RECENTI
        wallpaperOfDayButton.setOnClickListener(MainMenuFragment::openWallpaperOfTheDay);      // Mostra WALLPAPER OF THE DAY

        // Event listeners
        this.layoutListener = this::scheduleMenuAnimation;

        // Button animation waits for the first layout, when the menu has its size. The listener
        // removes itself in scheduleMenuAnimation.
        mainMenu.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);

        // Carica sfondo in bianco e nero
        loadBackgroundImage();

        // Aggiorno la label informativa sullo stato della rotazione sfondi
        updateRotationStatus();

        // Aggiorna messaggio in Hint info
        updateAppHint();

        // Registra l'EventBus
        EventBus.getInstance().register(this);

        return rootView;
    }

    // Operazioni da fare quando si chiude il fragment
    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView.
        super.onDestroyView();

        // Deregistra l'EventBus
        EventBus.getInstance().unregister(this);
    }

    /**
     * Type 2 means a dialog was closed. The hint is recomputed then, so a new random hint, or
     * none, shows on return.
     */
    @Subscribe
    public void onReceiveChangeViewEvent(DialogEvent event) {

        switch (event.getType()) {
            case 2: {
                // Dialog chiuso, aggiorna il suggerimento mostrato
                updateAppHint();
                break;
            }
        }
    }

    @Subscribe
    public void onReceiveSharedPrefChangeEvent(PreferenceChangedEvent event) {
        // changedKey must be non-null because equals is called on it. Only the three rotation keys
        // update the label.
        String changedKey = event.getKey();

        if (changedKey.equals("KEY_ROTAZIONE_ATTIVA") || changedKey.equals("KEY_INTERVALLO_ROTAZIONE") || changedKey.equals("KEY_ORA_ROTAZIONE")) {

            // L'utente ha cambiato le impostazioni di rotazione, aggiorno la label informativa
            updateRotationStatus();
        }
    }

    /**
     * The same drawable also serves as Picasso's placeholder and error image.
     */
    private void showFallbackBackground() {
        backgroundImage.setImageResource(R.drawable.fallback_bg);
    }

    /**
     * Open events carry type 1 together with the name of the dialog to show. Every open method
     * below follows this pattern.
     */
    private static void openInfo(View v) {
        // Manda un evento tramite EventBus che apre il dialog INFO
        DialogEvent event1 = new DialogEvent();
        event1.setType(1);
        event1.setType("INFO");

        EventBus.getInstance().post(event1);
    }

    private static void openStore(View v) {
        // Manda un evento tramite EventBus che apre il dialog STORE
        DialogEvent event1 = new DialogEvent();
        event1.setType(1);
        event1.setType("STORE");

        EventBus.getInstance().post(event1);
    }

    private static void openSourceList(View v) {
        // Manda un evento tramite EventBus che apre il dialog LISTA_FONTI
        DialogEvent event1 = new DialogEvent();
        event1.setType(1);
        event1.setType("LISTA_FONTI");

        EventBus.getInstance().post(event1);
    }

    private static void openRotationSettings(View v) {
        // Manda un evento tramite EventBus che apre il dialog IMPOSTAZIONI_ROTAZIONE
        DialogEvent event1 = new DialogEvent();
        event1.setType(1);
        event1.setType("IMPOSTAZIONI_ROTAZIONE");

        EventBus.getInstance().post(event1);
    }

    private static void openMyWallpapers(View v) {
        // Manda un evento tramite EventBus che apre il dialog MIEI_SFONDI
        DialogEvent event1 = new DialogEvent();
        event1.setType(1);
        event1.setType("MIEI_SFONDI");

        EventBus.getInstance().post(event1);
    }

    private static void openFavorites(View v) {
        // Mando un evento che apre l'elenco dei wallpaper preferiti e recenti
        DialogEvent event1 = new DialogEvent();
        event1.setType(1);
        event1.setType("ELENCO_WALLPAPER_PREFERITI_RECENTI");

        EventBus.getInstance().post(event1);
    }

    private static void openWallpaperOfTheDay(View v) {
        // Manda un evento tramite EventBus che apre il dialog del wallpaper del giorno
        DialogEvent event1 = new DialogEvent();
        event1.setType(1);
        event1.setType("DIALOG_WALLPAPER_OF_THE_DAY");

        EventBus.getInstance().post(event1);
    }

    // Mostra il suggerimento nell'area Hint
    private void updateAppHint() {
        // Mostra o nasconde il suggerimento in base al controllo
        EntitlementChecker entitlementChecker = new EntitlementChecker(getActivity().getApplicationContext());
        // A new random hint is picked on every call, so it can change each time a dialog closes.
        if (entitlementChecker.hasRemoveAds()) {

            // Mostra il suggerimento
            appHintContainer.setVisibility(View.VISIBLE);

            // Recupera il suggerimento da mostrare
            AppHint randomPromo = AppHintManager.getRandomHint();

            // Mostra promo
            appHintMessage.setText(getResources().getString(randomPromo.getMessageResId()));
            appHintThumb.setImageDrawable(getResources().getDrawable(randomPromo.getThumbResId()));
            // Each call replaces the listener, so a click runs the action of the hint currently
            // shown.
            appHintContainer.setOnClickListener(v -> openHint(randomPromo, v));
        } else {
            // Nascondo il suggerimento
            appHintContainer.setVisibility(View.GONE);
        }
    }

    // Mostra una label che dice all'utente se la rotazione sfondi è attiva
    private void updateRotationStatus() {
        // Label and icon are set only at the end, so an error leaves the previous ones in place
        // and is just logged.
        try {
            Context ctx = getActivity().getApplicationContext();
            AcquisitionContext acquisitionContext = new AcquisitionContext(ctx);
            String rotationStatusLabel;
            Drawable rotationStatusIcon;

            // Prelevo impostazioni rotazione sfondi attive
            if (acquisitionContext.isAutoRotationEnabled()) {

                // Prelevo i valori della rotazione
                int intervalloIndice = acquisitionContext.getRotationInterval();
                int oraRotazione = acquisitionContext.getRotationHour();

                // Prelevo le etichette dell'intervallo e dell'ora
                String intervalloValue = ResourceUtils.getIntervalLabel(ResourceUtils.indexOfRotationInterval(intervalloIndice, ctx), ctx);
                String oraValue = ResourceUtils.getHourLabel(oraRotazione, ctx);

                // An index above 0 gives the once-a-day text, 0 or below the several-times-a-day
                // text. -1 then overrides both with the hourly text. For example, 3 gives once a
                // day, 0 gives several times, and -1 gives hourly.
                rotationStatusLabel = (intervalloIndice > 0 ? ctx.getResources().getString(R.string.labelStatoRotazioneAttivaUnaVoltaAlGiorno, intervalloValue, oraValue) : ctx.getResources().getString(R.string.labelStatoRotazioneAttivaPiuVolteAlGiorno, intervalloValue, oraValue));

                // Cambia label per modalità "1 volta all'ora"
                if (intervalloIndice == -1) {
                    rotationStatusLabel = ctx.getResources().getString(R.string.labelStatoRotazioneAttivaUnaVoltaAllOra);
                }

                // Cambio in attivo l'icona informativa
                rotationStatusIcon = ctx.getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp);
            } else {
                // Cambio in una label non attivo
                rotationStatusLabel = ctx.getResources().getString(R.string.labelStatoRotazioneNonAttiva);
                rotationStatusIcon = ctx.getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp);
            }

            // Set label informativa
            rotationInfoLabel.setText(rotationStatusLabel);

            // Set icona informativa
            rotationInfoImage.setImageDrawable(rotationStatusIcon);

        } catch (Exception e) {
            Logger2.error("Errore aggiornaLabelStatoRotazione", e);
        }
    }

    private void loadBackgroundImage() {
        // Crea un filtro per mostrare l'immagine in bianco e nero
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 makes the image grayscale. The filter is on the view, so it covers the
        // fallback and the remote image alike.
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

        // Applica il filtro per mostrare l'immagine in bianco e nero
        this.backgroundImage.setColorFilter(filter);

        // Mostra il fallback prima di caricare l'immagine di background remota
        showFallbackBackground();

        // Carica immagine di background remota
        ApiClient.getInstance().getComApi().getRandomPhoto(new Callback<UnsplashComWallpaper>() {
            @Override
            public void success(UnsplashComWallpaper wallpaper, Response meta) {

                // This callback may arrive after the fragment is detached. getActivity() is then
                // null, and the error is only logged.
                try {
                    Context context;
                    Point size;
                    int screenWidth, screenHeight;

                    // Prendo il context
                    context = getActivity().getApplicationContext();

                    // Prelevo dimensioni dello schermo
                    size = new Point();
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);

                    // The image is requested at the display size in pixels, e.g. 1080 x 2340.
                    // fit().centerCrop() then scales it to the view.
                    screenWidth = size.x;
                    screenHeight = size.y;

                    // Carica l'immagine remota nella view di background
                    Picasso.get()
                            .load(wallpaper.getDownloadUrl(screenWidth, screenHeight))
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.fallback_bg)
                            .error(R.drawable.fallback_bg)
                            .into(backgroundImage);
                } catch (Exception e) {
                    Logger2.error("Errore init background FragmentMainMenu", e);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the fallback set before the request stays on screen.
                Logger2.error("Errore init background FragmentMainMenu: " + error.getMessage());
            }
        });
    }

    private void openHint(AppHint randomPromo, View v) {
        randomPromo.getAction().execute(getContext());
    }

    private void openSubscriptionScreen(View v) {
        // Unlike the other buttons, this one posts no open event. It hands a SubscriptionRequest
        // to the ads manager.
        AdsManager.getInstance().showRewardedOrPost(getActivity().getApplicationContext(), new SubscriptionRequest());
    }

    /**
     * Buttons appear 100 ms apart, from 0 ms for rotation settings up to 600 ms for wallpaper of
     * the day.
     */
    private void animateMenuButtons() {
        try {
            Context c = getActivity().getApplicationContext();

            // Mostra il mainMenu
            mainMenu.setVisibility(View.VISIBLE);

            // Mostra i pulsanti con ritardi crescenti
            rotationSettingsButton.showDelayed(0);
            wallpapersListButton.showDelayed(100);
            randomWallpaperButton.showDelayed(200);
            localFoldersButton.showDelayed(300);
            favoritesButton.showDelayed(400);
            storeButton.showDelayed(500);
            wallpaperOfDayButton.showDelayed(600);

            // Mostra le informazioni sulla rotazione
            rotationInfoContainer.setVisibility(View.VISIBLE);
            AnimationHelper.fadeIn(c, rotationInfoContainer, false, null);
        } catch (Exception e) {
            Logger2.error("Errore onGlobalLayout", e);
        }
    }

    /**
     * Runs once. The listener is removed right after scheduling, so later layout passes do not
     * replay the animation. The 500 ms delay counts from the first layout.
     */
    private void scheduleMenuAnimation() {
        // Ritardo l'animazione per avere il tempo di ottenere le dimensioni del main menu
        mainMenu.postDelayed(this::animateMenuButtons, 500L);

        // Elimina listener
        mainMenu.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

}
