/*
 * Builds the automatic wallpaper rotation settings screen: each control is loaded from the stored
 * AcquisitionContext and then given a listener that routes changes through an apply method. Each
 * apply method compares the new value with the stored one and returns early when they are equal,
 * so re-applying saved state has no side effects. Rotation, interval and hour changes call
 * RotationScheduler and post PreferenceChangedEvent or MessageEvent on the shared EventBus. Scroll
 * deltas go out through notifyScrollBy, and between onCreateView and onDestroyView the fragment is
 * registered on the bus to receive PurchaseEvent.
 */
package app.fragments;

import app.navigation.ResourceUtils;
import app.navigation.IntentUtils;
import app.navigation.ScreenArguments;
import app.navigation.WallpaperUtils;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.squareup.otto.Subscribe;

import app.billing.EntitlementChecker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import events.DialogEvent;
import events.EventBus;
import events.PurchaseEvent;
import events.MessageEvent;
import events.IntentEvent;
import events.PreferenceChangedEvent;

import scheduling.RotationScheduler;
import app.messages.MessageType;
import logging.Logger2;
import preferences.AcquisitionContext;
import shake.ShakeController;

import ph.norvilor.tangodev.randomwallpaper.R;

public class WallpaperRotationSettingsFragment extends ListenerFragment {

    /**
     * Preference store read and written by every setup and apply method; it is created in
     * onCreateView, before any setup call.
     */
    private AcquisitionContext acquisitionContext;

    private SwitchCompat rotationSwitch;
    private SwitchCompat shakeSwitch;
    private Spinner intervalSpinner;
    private Spinner hourSpinner;
    private CheckBox wifiOnlyCheck;
    private CheckBox viewportCheck;
    private CheckBox lockScreenCheck;
    private Button faqButton;
    private Button reportButton;
    private CheckBox autoSaveCheck;
    private TextView lockIcon;
    private View intervalContainer;
    private View hourContainer;
    private View wifiContainer;
    private View lockScreenContainer;
    private TextView hourLabel;
    private CardView autoSaveCard;
    private CardView notificationCard;
    private Button notificationButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_impostazioni_rotazione_generali, container, false);

        // Must precede the setup calls below, which all read from it.
        acquisitionContext = new AcquisitionContext(getActivity().getApplicationContext());

        intervalContainer = view.findViewById(R.id.containerImpostazioneIntervalloRotazione);
        hourContainer = view.findViewById(R.id.containerImpostazioneOraRotazione);
        wifiContainer = view.findViewById(R.id.containerImpostazioneRotazioneSoloWifi);
        notificationCard = view.findViewById(R.id.cardNotificationSettings);
        notificationButton = view.findViewById(R.id.buttonOpenNotificationSettings);

        rotationSwitch = view.findViewById(R.id.switchAttivaCambioSfondoAutomatico);
        shakeSwitch = view.findViewById(R.id.switchAttivaCambioSfondoShake);
        intervalSpinner = view.findViewById(R.id.spinnerIntervalloCambioSfondoAutomatico);
        hourSpinner = view.findViewById(R.id.spinnerOraCambioSfondoAutomatico);
        wifiOnlyCheck = view.findViewById(R.id.checkCambioSfondoAutomaticoSoloWifi);
        hourLabel = view.findViewById(R.id.labelSpinnerOraCambioSfondoAutomatico);
        autoSaveCard = view.findViewById(R.id.cardSalvataggioAutomaticoSfondi);
        autoSaveCheck = view.findViewById(R.id.checkSalvataggioAutomaticoSfondi);
        lockIcon = view.findViewById(R.id.lockSalvataggioAutomaticoSfondi);
        viewportCheck = view.findViewById(R.id.checkAdattaSfondoViewport);
        lockScreenContainer = view.findViewById(R.id.containerImpostazioneCambiaSfondoLockScreen);
        lockScreenCheck = view.findViewById(R.id.checkCambiaSfondoLockScreen);
        faqButton = view.findViewById(R.id.buttonConsultaFaq);
        reportButton = view.findViewById(R.id.buttonSegnalaProblema);
        NestedScrollView scrollView = view.findViewById(R.id.scrollContainerImpostazioniRotazioneGenerali);
        // The cast selects the NestedScrollView listener interface for the method reference.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);

        // The switch and checkbox setups set saved state before attaching their listeners, so the
        // initial setChecked calls do not reach the apply methods. The spinners attach their
        // listeners first and rely on the early returns in applyInterval and applyHour.
        setupRotationSwitch();
        setupShakeSwitch();
        setupIntervalSpinner();
        setupHourSpinner();
        setupWifiCheck();
        setupAutoSaveSection();
        setupViewportCheck();
        setupLockScreenCheck();
        setupButtons();
        setupNotificationButton();

        // Paired with the unregister in onDestroyView, so PurchaseEvent is received only while the
        // widgets found above exist.
        EventBus.getInstance().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    /**
     * A stored interval of -1 is the case reported here; it hides the hour row in
     * updateHourVisibility and triggers setDefaultHour in ensureHour.
     */
    private boolean isHourlyRotation() {
        return acquisitionContext.getRotationInterval() == -1;
    }
    private void onWifiChanged(CompoundButton button, boolean checked) {
        applyWifiOnly(checked);
    }

    private void onViewportChanged(CompoundButton button, boolean checked) {
        applyViewport(checked);
    }

    private void onLockScreenChanged(CompoundButton button, boolean checked) {
        applyLockScreen(checked);
    }

    private void onRotationChanged(CompoundButton button, boolean checked) {
        applyRotation(checked);
    }

    private void onShakeChanged(CompoundButton button, boolean checked) {
        applyShake(checked);
    }

    private void onAutoSaveChanged(CompoundButton button, boolean checked) {
        applyAutoSave(checked);
    }

    /**
     * Passes on the change in vertical position: moving from 300 to 340 sends 40, and scrolling
     * back up sends a negative value.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int offset = scrollY - oldScrollY;
        notifyScrollBy(offset);
    }

    /**
     * acquisita is the value captured when setupAutoSaveSection last ran. When the feature is not
     * owned, this posts a DialogEvent with type 1 and the string type DIALOG_ACQUISTO_HINT,
     * carrying the sku key of the auto-save product in its arguments.
     */
    private static void onAutoSaveCardClick(boolean acquisita, View v) {
        if (acquisita) {
            return;
        }
        ScreenArguments args = new ScreenArguments();
        args.putString("DIALOG_ACQUISTO_HINT_SKU_KEY", "salvataggio_auto_sfondi");
        DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType("DIALOG_ACQUISTO_HINT");
        event.setArguments(args);
        EventBus.getInstance().post(event);
    }

    /**
     * Hands an email intent built by IntentUtils to the bus as an IntentEvent instead of starting
     * it here.
     */
    private void onReportClick(View v) {
        Intent i = IntentUtils.createEmailIntent(
                new String[] { "support@app.example" },
                getString(R.string.app_name));
        EventBus.getInstance().post(new IntentEvent(i));
    }

    /**
     * Posts a DialogEvent with type 1 and the string type FAQ; no fragment state is needed, hence
     * static.
     */
    private static void onFaqClick(View v) {
        DialogEvent event = new DialogEvent();
        event.setType(1);
        event.setType("FAQ");
        EventBus.getInstance().post(event);
    }

    /**
     * Enabling records the current desired minimum width and height, lets WallpaperUtils set new
     * ones, and stores the old pair with the flag. Disabling restores the saved pair only when
     * both values are non-zero, then clears it to 0, 0. For example, a saved 1080x1920 is
     * suggested back to the manager, while a saved 0x0 leaves the manager untouched.
     */
    private void applyViewport(boolean viewport) {
        WallpaperManager manager;

        if (viewport == acquisitionContext.isViewportAdaptEnabled()) {
            return;
        }

        manager = WallpaperManager.getInstance(getActivity().getApplicationContext());

        if (viewport) {
            // Read before setDesiredDimensions overwrites them; otherwise the pair saved for
            // restoring would already be the new values.
            int oldW = manager.getDesiredMinimumWidth();
            int oldH = manager.getDesiredMinimumHeight();
            WallpaperUtils.setDesiredDimensions(getActivity().getApplicationContext());
            acquisitionContext.setViewportAdaptEnabled(true, oldW, oldH);
            Logger2.debug("Attivazione AdattaWallpaperViewport [old values: " + oldW + ", " + oldH + "]");
        } else {
            int w = acquisitionContext.getSavedMinimumWidth();
            int h = acquisitionContext.getSavedMinimumHeight();
            if (w != 0 && h != 0) {
                manager.suggestDesiredDimensions(w, h);
            }
            acquisitionContext.setViewportAdaptEnabled(false, 0, 0);
            Logger2.debug("Disattivazione AdattaWallpaperViewport [" + w + ", " + h + "]");
        }
    }

    /**
     * Only writes the preference; unlike rotation, nothing is rescheduled or announced.
     */
    private void applyLockScreen(boolean lockScreen) {
        if (lockScreen != acquisitionContext.isLockScreenEnabled()) {
            acquisitionContext.setLockScreenEnabled(lockScreen);
        }
    }

    /**
     * Starts or stops ShakeController and shows the matching message before persisting the flag.
     * It then posts KEY_CAMBIO_SFONDO_SHAKE_ATTIVO so subscribers can re-read it.
     */
    private void applyShake(boolean enable) {
        if (enable == acquisitionContext.isShakeEnabled()) {
            return;
        }
        Context context = getActivity().getApplicationContext();
        if (enable) {
            EventBus.getInstance().post(new MessageEvent(R.string.cambioSfondoShakeAttivato, MessageType.SUCCESS));
            ShakeController.start(context);
        } else {
            EventBus.getInstance().post(new MessageEvent(R.string.cambioSfondoShakeCancellato, MessageType.NEUTRAL));
            ShakeController.stop(context);
        }
        acquisitionContext.setShakeEnabled(enable);
        EventBus.getInstance().post(new PreferenceChangedEvent("KEY_CAMBIO_SFONDO_SHAKE_ATTIVO"));
    }

    /**
     * The interval is stored before rescheduling and before ensureHour, which reads the new value
     * through isHourlyRotation. Choosing the -1 interval therefore also sets a default hour.
     */
    private void applyInterval(int val) {
        if (val == acquisitionContext.getRotationInterval()) {
            return;
        }
        acquisitionContext.setRotationInterval(val);
        RotationScheduler.reschedule(getActivity().getApplicationContext());
        EventBus.getInstance().post(new PreferenceChangedEvent("KEY_INTERVALLO_ROTAZIONE"));
        ensureHour();
    }

    /**
     * An unchanged hour skips storing, rescheduling and posting. When the spinner later reports
     * the selection made by setDefaultHour, this early return keeps it from rescheduling a second
     * time.
     */
    private void applyHour(int hour) {
        if (hour == acquisitionContext.getRotationHour()) {
            return;
        }
        acquisitionContext.setRotationHour(hour);
        RotationScheduler.reschedule(getActivity().getApplicationContext());
        EventBus.getInstance().post(new PreferenceChangedEvent("KEY_ORA_ROTAZIONE"));
    }

    /**
     * Disabling cancels the scheduled rotation. Enabling schedules the next one, posts the
     * DIALOG_AUTO_WALLPAPER_CHANGE dialog event and may set a default hour. The flag is saved
     * before setRotationOptionsVisible because updateHourVisibility reads isAutoRotationEnabled;
     * in the reverse order the hour row would follow the old state.
     */
    private void applyRotation(boolean enable) {
        if (enable == acquisitionContext.isAutoRotationEnabled()) {
            return;
        }
        Context context = getActivity().getApplicationContext();
        if (!enable) {
            RotationScheduler.cancelRotation(context);
            EventBus.getInstance().post(new MessageEvent(R.string.rotazioneCancellata, MessageType.NEUTRAL));
        } else {
            RotationScheduler.scheduleNextRotation(context, 1);
            EventBus.getInstance().post(new MessageEvent(R.string.rotazioneAttivata, MessageType.SUCCESS));

            DialogEvent dialogEvent = new DialogEvent();
            dialogEvent.setType(1);
            dialogEvent.setType("DIALOG_AUTO_WALLPAPER_CHANGE");
            EventBus.getInstance().post(dialogEvent);
            ensureHour();
        }
        acquisitionContext.setRotationEnabled(enable);
        EventBus.getInstance().post(new PreferenceChangedEvent("KEY_ROTAZIONE_ATTIVA"));
        setRotationOptionsVisible(enable);
    }

    private void applyWifiOnly(boolean wifi) {
        if (wifi != acquisitionContext.isWifiOnly()) {
            acquisitionContext.setWifiOnly(wifi);
        }
    }

    /**
     * Turning auto-save off is written at once. Turning it on needs WRITE_EXTERNAL_STORAGE;
     * without it, the method makes a permission request with code 3 and returns, leaving the
     * stored flag unchanged.
     */
    private void applyAutoSave(boolean autoSave) {
        if (autoSave == acquisitionContext.isAutoSaveEnabled()) {
            return;
        }
        if (!autoSave) {
            acquisitionContext.setAutoSaveEnabled(autoSave);
            return;
        }
        if (ContextCompat.checkSelfPermission(
                getActivity().getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            return;
        }
        acquisitionContext.setAutoSaveEnabled(autoSave);
    }

    /**
     * Takes the hour after the current one; Calendar wraps past midnight, so at 23:40 the result
     * is 0. The same number is used as the spinner position and as the stored hour, matching how
     * setupHourSpinner maps positions to hours.
     */
    private void setDefaultHour() {
        Logger2.debug("Impostazione automatica orario rotazione");
        Calendar now = new GregorianCalendar();
        now.add(Calendar.HOUR_OF_DAY, 1);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        hourSpinner.setSelection(hour);
        applyHour(hour);
    }

    /**
     * Shows or hides the interval, hour and Wi-Fi rows together, then lets updateHourVisibility
     * override the hour row for the -1 interval.
     */
    private void setRotationOptionsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        intervalContainer.setVisibility(visibility);
        hourContainer.setVisibility(visibility);
        wifiContainer.setVisibility(visibility);
        updateHourVisibility();
    }

    private void setupRotationSwitch() {
        boolean checked = acquisitionContext.isAutoRotationEnabled();
        rotationSwitch.setChecked(checked);
        rotationSwitch.setOnCheckedChangeListener(this::onRotationChanged);
        setRotationOptionsVisible(checked);
    }

    private void setupShakeSwitch() {
        boolean shake = acquisitionContext.isShakeEnabled();
        shakeSwitch.setChecked(shake);
        shakeSwitch.setOnCheckedChangeListener(this::onShakeChanged);
    }

    /**
     * A positive interval selects the first label; zero or a negative value such as -1 selects the
     * second.
     */
    private void updateHourLabel(int selectedInterval) {
        int labelRes = selectedInterval > 0 ? R.string.impostazioniOraCambioSfondoAutomaticoUnaVoltaAlGiorno : R.string.impostazioniOraCambioSfondoAutomaticoPiuVolteAlGiorno;
        hourLabel.setText(labelRes);
    }

    /**
     * Labels and values come from two parallel arrays. A selected position indexes
     * array_intervallo_rotazione_value, and ResourceUtils maps the stored value back to a position
     * for the initial selection, so both arrays must keep the same order and length.
     */
    private void setupIntervalSpinner() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
                getActivity().getApplicationContext(),
                R.layout.cell_custom_spinner,
                R.id.customSpinnerTextView,
                getResources().getStringArray(R.array.array_intervallo_rotazione_label));
        adapter.setDropDownViewResource(R.layout.cell_custom_spinner_dropdown);
        intervalSpinner.setAdapter(adapter);
        intervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int selectedInterval = getActivity()
                        .getApplicationContext()
                        .getResources()
                        .getIntArray(R.array.array_intervallo_rotazione_value)[position];
                applyInterval(selectedInterval);
                updateHourLabel(selectedInterval);
                // Runs after applyInterval because it reads the stored interval rather than the
                // selected one.
                updateHourVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // lascia pure l'elemento precedente selezionato nello spinner
            }
        });

        // The listener is already attached, so this selection can reach applyInterval, where the
        // unchanged value returns early.
        int intervallo = acquisitionContext.getRotationInterval();
        int index = ResourceUtils.indexOfRotationInterval(intervallo, getActivity().getApplicationContext());
        intervalSpinner.setSelection(index);
        updateHourLabel(intervallo);
    }

    private void setupHourSpinner() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
                getActivity().getApplicationContext(),
                R.layout.cell_custom_spinner,
                R.id.customSpinnerTextView,
                getResources().getStringArray(R.array.array_ora_rotazione_label));
        adapter.setDropDownViewResource(R.layout.cell_custom_spinner_dropdown);
        hourSpinner.setAdapter(adapter);
        hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list position is the hour itself: position 7 stores hour 7.
                applyHour(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // lascia pure l'elemento precedente selezionato nello spinner
            }
        });

        int hour = acquisitionContext.getRotationHour();
        hourSpinner.setSelection(hour);
    }

    /**
     * The hour row shows only when rotation is on and the interval is not -1; for example,
     * rotation on with interval -1 hides it.
     */
    private void updateHourVisibility() {
        boolean showHour = acquisitionContext.isAutoRotationEnabled() && !isHourlyRotation();
        hourContainer.setVisibility(showHour ? View.VISIBLE : View.GONE);
    }

    /**
     * Reached after an interval change and when rotation is enabled; only the -1 interval leads to
     * setDefaultHour.
     */
    private void ensureHour() {
        if (isHourlyRotation()) {
            setDefaultHour();
        }
    }

    private void setupButtons() {
        faqButton.setOnClickListener(WallpaperRotationSettingsFragment::onFaqClick);
        reportButton.setOnClickListener(this::onReportClick);
    }

    private void setupNotificationButton() {
        notificationButton.setOnClickListener(this::onNotificationButtonClick);
    }

    /**
     * App notification settings open only on Oreo or later; older versions get an error message
     * instead. Either outcome is posted to the bus rather than acted on here.
     */
    private void onNotificationButtonClick(View v) {
        if (WallpaperUtils.isAtLeastOreo()) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
            EventBus.getInstance().post(new IntentEvent(intent));
        } else {
            EventBus.getInstance().post(new MessageEvent(R.string.erroreGestioneNoticheNonSupportata, MessageType.ERROR));
        }
    }

    /**
     * Re-runs the auto-save setup so the entitlement captured by the card listener and the
     * checkbox and lock visibility reflect the purchase.
     */
    @Subscribe
    public void onReceivePurchaseEvent(PurchaseEvent event) {
        setupAutoSaveSection();
    }

    /**
     * Runs from onCreateView and again on each PurchaseEvent. The checkbox is shown and the lock
     * icon hidden only when EntitlementChecker reports auto-save; otherwise a card click opens the
     * purchase hint.
     */
    private void setupAutoSaveSection() {
        // rimuovo il listener per non scatenarlo impostando lo stato salvato
        autoSaveCheck.setOnCheckedChangeListener(null);
        boolean autoSaveCapable = acquisitionContext.isAutoSaveEnabled();
        autoSaveCheck.setChecked(autoSaveCapable);
        autoSaveCheck.setOnCheckedChangeListener(this::onAutoSaveChanged);

        EntitlementChecker checker = new EntitlementChecker(getActivity().getApplicationContext());
        boolean acquisita = checker.hasAutoSave();
        autoSaveCard.setOnClickListener(v -> onAutoSaveCardClick(acquisita, v));

        autoSaveCheck.setVisibility(acquisita ? View.VISIBLE : View.GONE);
        lockIcon.setVisibility(acquisita ? View.GONE : View.VISIBLE);
    }

    private void setupViewportCheck() {
        boolean viewport = acquisitionContext.isViewportAdaptEnabled();
        viewportCheck.setChecked(viewport);
        viewportCheck.setOnCheckedChangeListener(this::onViewportChanged);
    }

    private void setupLockScreenCheck() {
        boolean lockScreen = acquisitionContext.isLockScreenEnabled();
        lockScreenCheck.setChecked(lockScreen);
        lockScreenCheck.setOnCheckedChangeListener(this::onLockScreenChanged);
        // The container is made visible only on Nougat or later; older versions keep the layout's
        // visibility, while the checkbox still gets its state and listener.
        if (!WallpaperUtils.isAtLeastNougat()) {
            return;
        }
        lockScreenContainer.setVisibility(View.VISIBLE);
    }

    private void setupWifiCheck() {
        boolean solowifi = acquisitionContext.isWifiOnly();
        wifiOnlyCheck.setChecked(solowifi);
        wifiOnlyCheck.setOnCheckedChangeListener(this::onWifiChanged);
    }
}
