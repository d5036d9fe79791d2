/*
 * Robolectric tests for the rotation settings screen hosted in a ScreenHost. Switches and spinners
 * are driven by clicks and setSelection, and the results are read back from AcquisitionContext,
 * the application's JobScheduler and the shadow's started-service queue. Buttons that open screens
 * or external settings are checked through the recorded DialogEvents and IntentEvents. Locked
 * items are tested with billing connected before the fragment opens: each one must record a
 * purchase-hint opening carrying its SKU and leave its preference off. The last test then opens
 * that hint dialog directly with the recorded arguments.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.billing.BillingProvider;
import app.navigation.JobSchedulerUtils;
import events.DialogEvent;
import events.FailedPurchaseEvent;
import events.IntentEvent;
import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.services.ShakeService;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class RotationSettingsFragmentTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AcquisitionContext prefs = new AcquisitionContext(context);
    private ScreenHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Converts the stored next-rotation time in milliseconds to an hour of day in the default time
     * zone.
     */
    private int nextRotationHour() {
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(prefs.getNextRotationTime());
        return next.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void rotationOnSchedulesAndShowsTheDialogAndIntervalAndHourReschedule() {
        host = new ScreenHost().open(new RotationSettingsFragment(), null);
        JobScheduler jobs = context.getSystemService(JobScheduler.class);

        host.activity.findViewById(R.id.switchAttivaCambioSfondoAutomatico).performClick();
        assertTrue(prefs.isAutoRotationEnabled());
        // Just after rotation is switched on, the next rotation must fall at hour 6.
        assertEquals(6, nextRotationHour());
        JobInfo first = JobSchedulerUtils.findPendingJob(jobs, 1);
        assertEquals(Collections.singletonList("DIALOG_AUTO_WALLPAPER_CHANGE"), host.openedScreens());
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.containerImpostazioneOraRotazione).getVisibility());

        // ora: le 22
        ((Spinner) host.activity.findViewById(R.id.spinnerOraCambioSfondoAutomatico)).setSelection(22);
        host.idle(100);
        assertEquals(22, prefs.getRotationHour());
        assertEquals(22, nextRotationHour());

        // ogni ora: nessuna ora da scegliere, si parte dall'ora successiva
        ((Spinner) host.activity.findViewById(R.id.spinnerIntervalloCambioSfondoAutomatico)).setSelection(0);
        host.idle(100);
        assertEquals(-1, prefs.getRotationInterval());
        int inAnHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        assertEquals(inAnHour, prefs.getRotationHour());
        assertEquals(inAnHour, nextRotationHour());
        // Choosing that interval also hides the hour picker.
        assertEquals(View.GONE, host.activity.findViewById(R.id.containerImpostazioneOraRotazione).getVisibility());

        // A second click turns rotation off, and no job may stay pending.
        host.activity.findViewById(R.id.switchAttivaCambioSfondoAutomatico).performClick();
        assertFalse(prefs.isAutoRotationEnabled());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void shakeOnStartsTheShakeService() {
        host = new ScreenHost().open(new RotationSettingsFragment(), null);

        host.activity.findViewById(R.id.switchAttivaCambioSfondoShake).performClick();

        assertTrue(prefs.isShakeEnabled());
        // getNextStartedService takes the oldest intent passed to startService on the application
        // that has not yet been consumed.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(ShakeService.class.getName(), started.getComponent().getClassName());
        assertEquals("ph.norvilor.tangodev.randomwallpaper.services.ShakeService.START", started.getAction());
    }

    @Test
    public void theOtherGeneralSettingsAreSavedAndTheButtonsOpenFaqMailAndNotificationSettings() {
        host = new ScreenHost().open(new RotationSettingsFragment(), null);

        // One click on each box must leave wifi-only off, viewport adaptation on and the
        // lock-screen change off.
        host.activity.findViewById(R.id.checkCambioSfondoAutomaticoSoloWifi).performClick();
        host.activity.findViewById(R.id.checkAdattaSfondoViewport).performClick();
        host.activity.findViewById(R.id.checkCambiaSfondoLockScreen).performClick();
        assertFalse(prefs.isWifiOnly());
        assertTrue(prefs.isViewportAdaptEnabled());
        assertFalse(prefs.isLockScreenEnabled());

        host.activity.findViewById(R.id.buttonConsultaFaq).performClick();
        host.activity.findViewById(R.id.buttonSegnalaProblema).performClick();
        host.activity.findViewById(R.id.buttonOpenNotificationSettings).performClick();
        // Only the FAQ button opens a screen. The other two buttons post IntentEvents in click
        // order: the mail intent first, then the notification-settings intent.
        assertEquals(Collections.singletonList("FAQ"), host.openedScreens());
        List<IntentEvent> intents = host.eventsOf(IntentEvent.class);
        assertEquals("support@app.example", intents.get(0).getIntent().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intents.get(1).getIntent().getAction());
    }

    @Test
    public void lockedAutoSaveSourceAndEffectOpenThePurchaseHintAndStayOff() {
        host = new ScreenHost();
        // Billing is connected before the fragment opens, and the looper is idled 500 ms, so the
        // locked state is known when the assertions run.
        BillingProvider.getInstance().connect(host.activity);
        host.open(new RotationSettingsFragment(), null).idle(500);

        assertEquals(View.GONE, host.activity.findViewById(R.id.checkSalvataggioAutomaticoSfondi).getVisibility());
        host.activity.findViewById(R.id.cardSalvataggioAutomaticoSfondi).performClick();
        assertEquals("salvataggio_auto_sfondi", host.lastArguments().getString("DIALOG_ACQUISTO_HINT_SKU_KEY"));

        // cellWithText returns the whole RecyclerView row, so both the visibility check and the
        // click apply to the row and not to its label.
        View textures = host.cellWithText("Texture e motivi");
        assertEquals(View.GONE, textures.findViewById(R.id.cellSceltaFontiAttiveToggle).getVisibility());
        textures.performClick();
        assertEquals("coll_textures_patterns", host.lastArguments().getString("DIALOG_ACQUISTO_HINT_SKU_KEY"));

        View sketch = host.cellWithText("Schizzo a matita");
        assertEquals(View.VISIBLE, sketch.findViewById(R.id.cellSceltaEffettiAttiviLock).getVisibility());
        sketch.performClick();
        assertEquals("sketch_efx", host.lastArguments().getString("DIALOG_ACQUISTO_HINT_SKU_KEY"));

        // Three hint openings and no other screens were recorded, and neither preference was
        // turned on.
        assertEquals(Arrays.asList("DIALOG_ACQUISTO_HINT", "DIALOG_ACQUISTO_HINT", "DIALOG_ACQUISTO_HINT"), host.openedScreens());
        assertFalse(prefs.isAutoSaveEnabled());
        assertFalse(prefs.isEffectEnabled(6));

        // il dialog di acquisto mostra il prodotto dal catalogo; acquista lo chiude e finisce senza pagamento
        host.open(new DialogPurchaseHintFragment(), host.lastArguments()).idle(100);
        TextView title = host.activity.findViewById(R.id.cellListaProdottiTitolo);
        assertEquals("Effetto sketch", title.getText().toString().trim());
        assertEquals(View.GONE, host.activity.findViewById(R.id.cellListaProdottiButtonAbbonati).getVisibility());
        host.activity.findViewById(R.id.cellListaProdottiButtonAcquista).performClick();
        // Index 3 is the fourth recorded DialogEvent, which comes after the three hint openings;
        // type 2 means the purchase click closed the dialog.
        assertEquals(2, host.eventsOf(DialogEvent.class).get(3).getType());
        assertEquals(1, host.eventsOf(FailedPurchaseEvent.class).size());
        assertFalse(prefs.isOwned("sketch_efx"));
    }
}
