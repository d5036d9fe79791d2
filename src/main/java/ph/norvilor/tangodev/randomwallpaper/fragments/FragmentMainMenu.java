/*
 * Builds the main menu screen and reacts to app events while it is visible. onCreateView inflates
 * the layout and wires the circle buttons and the info and store icons: all but one post a
 * ChangeViewEvent on the shared EventBus, and the random-wallpaper button runs a
 * RandomWallpaperSetterTask. It also sets a greyscale background, loading the fallback image first
 * and then a random remote image, fills the rotation status label and a random hint, and reveals
 * the menu once after the first layout pass. The fragment registers on the bus at the end of
 * onCreateView and unregisters in onDestroyView. While registered, it refreshes the hint on
 * hide-view events and the rotation label on changes to three preference keys.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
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

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.analytics.AnalyticsManager;
import ph.norvilor.tangodev.randomwallpaper.analytics.AnalyticsUtils;
import ph.norvilor.tangodev.randomwallpaper.apphint.AppHint;
import ph.norvilor.tangodev.randomwallpaper.apphint.AppHints;
import ph.norvilor.tangodev.randomwallpaper.circlemenu.CircleMenu;
import ph.norvilor.tangodev.randomwallpaper.circlemenu.CircleMenuButton;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.HideLoadingWheelEvent;
import ph.norvilor.tangodev.randomwallpaper.events.SharedPrefChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ShowLoadingWheelEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ShowToastEvent;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;
import ph.norvilor.tangodev.randomwallpaper.tasks.RandomWallpaperSetterTask;
import ph.norvilor.tangodev.randomwallpaper.utils.ConvertUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;
import ph.norvilor.tangodev.randomwallpaper.webservices.unsplash_com.UnsplashComApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Il fragment del menu principale
 */
public class FragmentMainMenu extends AnimatedFragment {

    // Views
    protected ImageView fragmentMainMenuImageBackground;
    /**
     * Only made visible by the delayed runnable started from the first global layout; its
     * ViewTreeObserver also carries the one-shot layout listener.
     */
    protected CircleMenu mainMenu;
    /**
     * The five circle buttons are public and are revealed one after another by showButton with
     * increasing delays.
     */
    public CircleMenuButton circleButtonImpostazioniRotazione;
    public CircleMenuButton circleButtonElencoSfondi;
    public CircleMenuButton circleButtonImpostaSfondoCasuale;
    public CircleMenuButton circleButtonElencoSfondiLocali;
    public CircleMenuButton circleButtonElencoSfondiPreferitiRecenti;
    protected ImageView buttonInfo;
    protected ImageView buttonStore;
    protected ImageView appHintThumb;
    protected TextView appHintMessage;
    protected LinearLayout appHintContainer;

    // Container con info sulla rotazione attiva o no
    protected LinearLayout containerInfoRotazione;
    protected TextView labelInfoRotazione;
    protected ImageView imageInfoRotazione;

    // Listeners
    private ViewTreeObserver.OnGlobalLayoutListener mainLayoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached to the container by the
        // fragment machinery, not by this call.
        View fragmentView = inflater.inflate(R.layout.fragment_main_menu, container, false);

        // Assegno gli elementi grafici
        this.mainMenu = (CircleMenu)fragmentView.findViewById(R.id.mainMenu);
        this.fragmentMainMenuImageBackground = (ImageView)fragmentView.findViewById(R.id.fragmentMainMenuImageBackground);
        this.circleButtonImpostazioniRotazione = (CircleMenuButton)fragmentView.findViewById(R.id.circleButtonImpostazioniRotazione);
        this.circleButtonElencoSfondi = (CircleMenuButton)fragmentView.findViewById(R.id.circleButtonElencoSfondi);
        this.circleButtonImpostaSfondoCasuale = (CircleMenuButton)fragmentView.findViewById(R.id.circleButtonImpostaSfondoCasuale);
        this.circleButtonElencoSfondiLocali = (CircleMenuButton)fragmentView.findViewById(R.id.circleButtonElencoSfondiLocali);
        this.circleButtonElencoSfondiPreferitiRecenti = (CircleMenuButton)fragmentView.findViewById(R.id.circleButtonElencoSfondiPreferitiRecenti);
        this.containerInfoRotazione = (LinearLayout)fragmentView.findViewById(R.id.containerInfoRotazione);
        this.labelInfoRotazione = (TextView)fragmentView.findViewById(R.id.labelInfoRotazione);
        this.imageInfoRotazione = (ImageView)fragmentView.findViewById(R.id.imageInfoRotazione);

        this.buttonInfo = (ImageView)fragmentView.findViewById(R.id.buttonInfo);
        // Navigation does not happen in this class: each of these clicks builds a ChangeViewEvent
        // with OPERAZIONE_SHOW_VIEW and a target constant, posts it on the shared bus, and leaves
        // the view switch to whichever subscriber handles that event.
        this.buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeViewEvent cve = new ChangeViewEvent();
                cve.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
                cve.setViewToShow(ChangeViewEvent.INFO);
                EventBus.getInstance().post(cve);
            }
        });

        this.buttonStore = (ImageView)fragmentView.findViewById(R.id.buttonStore);
        this.buttonStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeViewEvent cve = new ChangeViewEvent();
                cve.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
                cve.setViewToShow(ChangeViewEvent.STORE);
                EventBus.getInstance().post(cve);
            }
        });

        this.circleButtonElencoSfondi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeViewEvent cve = new ChangeViewEvent();
                cve.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
                cve.setViewToShow(ChangeViewEvent.ELENCO_WALLPAPER);
                EventBus.getInstance().post(cve);
            }
        });
        this.circleButtonImpostazioniRotazione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeViewEvent cve = new ChangeViewEvent();
                cve.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
                cve.setViewToShow(ChangeViewEvent.IMPOSTAZIONI_ROTAZIONE);
                EventBus.getInstance().post(cve);
            }
        });


        this.circleButtonImpostaSfondoCasuale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mostro la rotellina caricamento
                EventBus.getInstance().post(new ShowLoadingWheelEvent());
                // Scarico il wallpaper random
                RandomWallpaperSetterTask randomWallpaperSetterTask = new RandomWallpaperSetterTask(getActivity().getApplicationContext(), new WallpaperCallback<Wallpaper>() {
                    @Override
                    public void onFailure(String errorMessage) {
                        CusLog.e("Errore RandomWallpaperSetterTask: " + errorMessage);
                        // Both callback paths post a HideLoadingWheelEvent, so the wheel shown
                        // just above is always balanced. The failure path passes false and the
                        // success path passes true.
                        EventBus.getInstance().post(new HideLoadingWheelEvent(false));
                        EventBus.getInstance().post(new ShowToastEvent(R.string.wallpaperImpostatoErrore));
                    }

                    @Override
                    public void onSuccess(Wallpaper result) {
                        // The wheel is hidden before the null check, so it goes away even when no
                        // wallpaper was set.
                        EventBus.getInstance().post(new HideLoadingWheelEvent(true));
                        if(result != null) {
                            // Notifico l'utente
                            EventBus.getInstance().post(new ShowToastEvent(R.string.wallpaperImpostatoSuccesso));
                            // Salvo la statistica
                            AnalyticsManager.sendEvent("Impostazione wallpaper", "Impostazione casuale manuale", AnalyticsUtils.getCustomDimensionsMap(result));
                        } else {
                            // Nessuna source attiva, notifico l'utente
                            EventBus.getInstance().post(new ShowToastEvent(R.string.nessunaSourceAttiva));
                        }
                    }
                });
                // Starts the work. This click handler returns at once and the user sees the
                // outcome only through the toast events posted from the callback.
                randomWallpaperSetterTask.getRandomWallpaperAndSetWallpaper();
            }
        });

        this.circleButtonElencoSfondiLocali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeViewEvent cve = new ChangeViewEvent();
                cve.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
                cve.setViewToShow(ChangeViewEvent.MIEI_SFONDI);
                EventBus.getInstance().post(cve);
            }
        });
        this.circleButtonElencoSfondiPreferitiRecenti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeViewEvent cve = new ChangeViewEvent();
                cve.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
                cve.setViewToShow(ChangeViewEvent.ELENCO_WALLPAPER_PREFERITI_RECENTI);
                EventBus.getInstance().post(cve);
            }
        });

        // Messaggio hint
        this.appHintContainer = (LinearLayout)fragmentView.findViewById(R.id.appHintContainer);
        this.appHintMessage = (TextView)fragmentView.findViewById(R.id.appHintMessage);
        this.appHintThumb = (ImageView)fragmentView.findViewById(R.id.appHintThumb);

        // Assegno il listener per finire l'animazione reveal
        // per poi mostrare il menu
        mainLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Mostro il menu dopo un ritardo di 500 ms
                mainMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With a null activity the views are left untouched, because
                        // getApplicationContext below needs an attached activity.
                        if(getActivity() == null) {
                            return;
                        }
                        Context ctx = getActivity().getApplicationContext();
                        mainMenu.setVisibility(View.VISIBLE);
                        // Applico l'animazione sui vari bottoni
                        circleButtonImpostazioniRotazione.showButton(0);
                        circleButtonElencoSfondi.showButton(100);
                        circleButtonImpostaSfondoCasuale.showButton(200);
                        circleButtonElencoSfondiLocali.showButton(300);
                        circleButtonElencoSfondiPreferitiRecenti.showButton(400);
                        // Mostro il pannello di info sullo stato della rotazione
                        containerInfoRotazione.setVisibility(View.VISIBLE);
                        RevealAnimationUtils.fadeInView(ctx, containerInfoRotazione, false, null);
                    }
                }, 500);
                // Il listener serve una volta sola, lo rimuovo
                mainMenu.getViewTreeObserver().removeOnGlobalLayoutListener(mainLayoutListener);
            }
        };
        // Registration has to happen before the view is laid out, or the first global layout, and
        // with it the reveal, would be missed.
        mainMenu.getViewTreeObserver().addOnGlobalLayoutListener(mainLayoutListener);

        // Setto il background
        initBackground();

        aggiornaLabelStatoRotazione();

        aggiornaAppHint();

        // Ascolto l'bus per gli eventi
        EventBus.getInstance().register(this);

        return fragmentView;
    }

    /**
     * Inizializza il background del menu principale
     */
    private void initBackground() {
        // Creo il filtro colori per rendere in bianco e nero
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every pixel grey. Because the filter sits on the ImageView, it
        // applies to the fallback and to any image Picasso later loads into the view.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        fragmentMainMenuImageBackground.setColorFilter(filter);

        // Per prima cosa metto il fallback
        setFallbackBackground();
        // Poi scarico il background random e lo setto
        UnsplashComApi.getInstance().getWebService().getRandomWallpaper(new Callback<UnsplashComWallpaper>() {
            @Override
            public void success(UnsplashComWallpaper wallpaper, Response response) {
                try {
                    // If the response arrives after the fragment has been detached, getActivity()
                    // is null, the exception lands in the catch below, and the fallback stays.
                    Context ctx = getActivity().getApplicationContext();
                    // Ottengo le dimensioni dello schermo
                    Point displaySize = new Point();
                    WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    // The display size in pixels, for example 1080x1920, is passed to
                    // getDownloadUrl so the requested image matches the screen. fit().centerCrop()
                    // then scales it to the view bounds.
                    display.getSize(displaySize);
                    final int width  = displaySize.x;
                    final int height = displaySize.y;
                    // Carico l'immagine
                    Picasso.
                            with(ctx).
                            load(wallpaper.getDownloadUrl(width, height)).
                            fit().
                            centerCrop().
                            placeholder(R.drawable.fallback_bg).
                            error(R.drawable.fallback_bg).
                            into(fragmentMainMenuImageBackground);
                } catch(Exception ex) {
                    CusLog.e("Errore init background FragmentMainMenu", ex);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                CusLog.e("Errore init background FragmentMainMenu: " + retrofitError.getMessage());
            }
        });
    }

    /**
     * Setta lo sfondo di fallback
     */
    private void setFallbackBackground() {
        // CENTER_CROP matches the centerCrop used by the Picasso load, so the fallback and the
        // remote image are framed the same way.
        fragmentMainMenuImageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        fragmentMainMenuImageBackground.setImageResource(R.drawable.fallback_bg);
    }

    /**
     * Aggiorna la label che indica lo stato di attivazione / disattivazione
     * della rotazione automatica del wallpaper
     */
    private void aggiornaLabelStatoRotazione() {
        // Called from onCreateView and from the preference subscriber. Both need an attached
        // activity, because getActivity() is dereferenced directly here.
        Context ctx = getActivity().getApplicationContext();
        PreferencesManager prefs = new PreferencesManager(ctx);

        String labelRotazione = null;
        Drawable resImage = null;
        if(prefs.isRotazioneAttiva()) {
            // Ricavo le info sulla rotazione
            int intervalloRotazione = prefs.getIntervalloRotazione();
            // The stored interval is mapped to an index and then to a display label. The hour
            // comes from prefs.getOraRotazione, and both are passed as format arguments whichever
            // string is chosen.
            String labelIntervallo  = ConvertUtils.getLabelIntervalloRotazione(ConvertUtils.getIndexIntervalloRotazione(intervalloRotazione, ctx), ctx);
            String labelOra = ConvertUtils.getLabelOrarioRotazione(prefs.getOraRotazione(), ctx);
            // Compongo la label da settare, a seconda se l'intervallo è di una volta all'ora o al giorno
            int stringResId = R.string.labelStatoRotazioneAttivaPiuVolteAlGiorno;
            if(intervalloRotazione == -1) {
                stringResId = R.string.labelStatoRotazioneAttivaUnaVoltaAllOra;
            } else if(intervalloRotazione > 0) {
                stringResId = R.string.labelStatoRotazioneAttivaUnaVoltaAlGiorno;
            }
            // getString with arguments fills the chosen template's placeholders with the interval
            // and hour labels.
            labelRotazione = ctx.getResources().getString(stringResId, labelIntervallo, labelOra);
            resImage = ctx.getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp);
        } else {
            labelRotazione = ctx.getResources().getString(R.string.labelStatoRotazioneNonAttiva);
            resImage = ctx.getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp);
        }

        // Text and icon are set together, so the alarm-on and alarm-off icons always match the
        // label branch.
        this.labelInfoRotazione.setText(labelRotazione);
        this.imageInfoRotazione.setImageDrawable(resImage);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here, once for each registration in onCreateView, stops bus events from
        // reaching subscriber methods after their views are destroyed.
        super.onDestroyView();
        // Rimuovo l'ascoltatore di eventi dall'Otto Bus
        EventBus.getInstance().unregister(this);
    }

    /**
     * Ascolto l'Otto Bus per alcuni eventi da attivare
     *
     * @param event L'evento
     */
    @Subscribe
    public void onReceiveChangeViewEvent(ChangeViewEvent event) {
        // Only hide operations pick a new random hint. Show operations, like those this fragment
        // posts itself, leave the hint unchanged.
        if(event.getOperazione() == ChangeViewEvent.OPERAZIONE_HIDE_VIEW) {
            aggiornaAppHint();
        }
    }

    /**
     * Ascolto l'Otto Bus per alcuni eventi da attivare
     *
     * @param event L'evento
     */
    @Subscribe
    public void onReceiveSharedPrefChangeEvent(SharedPrefChangeEvent event) {
        String key = event.getKey();
        // Keys are compared as literal strings. Any other preference change is ignored and leaves
        // the label as it is.
        if(key.equals("KEY_ROTAZIONE_ATTIVA") || key.equals("KEY_INTERVALLO_ROTAZIONE") || key.equals("KEY_ORA_ROTAZIONE")) {
            aggiornaLabelStatoRotazione();
        }
    }

    /**
     * Aggiorna il box sotto il circular menu con una
     * notifica random
     */
    private void aggiornaAppHint() {
        // Cerco un hint random
        final AppHint appHint = AppHints.getRandomAppHint();
        // Lo setto nella UI
        this.appHintMessage.setText(getResources().getString(appHint.getMessageResId()));
        this.appHintThumb.setImageDrawable(getResources().getDrawable(appHint.getThumbResId()));
        // Lancio in callback all'evento
        appHintContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getContext() is passed to the hint's own listener, which decides what the click
                // does.
                appHint.getListener().onHintClick(getContext());
            }
        });
    }
}
