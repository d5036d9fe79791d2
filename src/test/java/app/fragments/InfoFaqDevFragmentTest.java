/*
 * Robolectric tests for the info, FAQ and dev screens, each hosted in a ScreenHost. On the info
 * screen the sixth tap on the version opens the dev screen, the contact card posts a mail intent,
 * and the consent checkbox writes a preference. The FAQ and dev lists fill asynchronously, so the
 * tests wait on the adapter count before asserting. One test swaps in a paused AsyncTask executor
 * so that the fragments can be removed while their background load is still queued.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

import callbacks.RecordingCallback;
import events.IntentEvent;
import logging.Logger2;
import ph.norvilor.tangodev.randomwallpaper.R;
import preferences.AcquisitionContext;
import scheduling.RotationScheduler;

@RunWith(RobolectricTestRunner.class)
public class InfoFaqDevFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AcquisitionContext prefs = new AcquisitionContext(context);
    private ScreenHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void sixTapsOnTheVersionOpenDevAndTheCardsMailAndStoreTheAdsConsent() {
        host = new ScreenHost().open(new InfoFragment(), null);

        View version = host.activity.findViewById(R.id.textViewInfoVersion);
        // Five taps must open nothing; the sixth tap alone must record the "DEV" screen tag.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertTrue(host.openedScreens().isEmpty());
        version.performClick();
        assertEquals(Collections.singletonList("DEV"), host.openedScreens());

        host.activity.findViewById(R.id.viewInfoContact).performClick();
        Intent mail = host.eventsOf(IntentEvent.class).get(0).getIntent();
        // The test checks the first entry of the mail intent's EXTRA_EMAIL recipient array.
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        host.activity.findViewById(R.id.checkboxAdsConsent).performClick();
        // A single click on the checkbox leaves the stored consent at 0.
        assertEquals(0, prefs.getAdsConsent());
    }

    @Test
    public void faqListsEveryQuestionWithItsAnswer() throws Exception {
        host = new ScreenHost().open(new FaqFragment(), null);
        RecyclerView list = host.activity.findViewById(R.id.recyclerFaq);
        String[] questions = context.getResources().getStringArray(R.array.array_faq_domande);
        // Waits until the adapter holds one row per entry in the question array.
        RecordingCallback.awaitMainLooper(() -> list.getAdapter().getItemCount() == questions.length);

        assertEquals(questions.length, list.getAdapter().getItemCount());
        // The question and answer arrays are matched by index, so the answer in the second cell
        // must be element 1 of the answer array.
        View second = host.cellWithText(questions[1]);
        TextView answer = second.findViewById(R.id.cellListaFaqRisposta);
        assertEquals(context.getResources().getStringArray(R.array.array_faq_risposte)[1], answer.getText().toString());
    }

    @Test
    public void devAndFaqLeftBeforeTheirListArrivesDoNotCrash() {
        // Background work submitted through AsyncTask stays queued here until runAll, so the test
        // controls when it completes.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        host = new ScreenHost();

        // dev: chiusa mentre il log si carica in background
        DevFragment dev = new DevFragment();
        host.open(dev, null).idle(500);
        // commitNow removes the dev fragment at once, while its load is still queued. runAll then
        // finishes the load, and idle(0) delivers the result on the main looper to a detached
        // fragment. The test passes as long as nothing throws.
        host.activity.getSupportFragmentManager().beginTransaction().remove(dev).commitNow();
        background.runAll();
        host.idle(0);

        // faq: chiusa prima del mezzo secondo dopo il quale parte il caricamento
        FaqFragment faq = new FaqFragment();
        host.open(faq, null);
        host.activity.getSupportFragmentManager().beginTransaction().remove(faq).commitNow();
        // Advancing 500 ms after the removal lets the delayed load start on a fragment that is
        // already gone.
        host.idle(500);
        background.runAll();
        host.idle(0);
    }

    @Test
    public void devListsTheDevLogClearsItAndListsThePendingJobs() throws Exception {
        // Schedules a rotation so that the jobs dialog has exactly one pending job to list.
        RotationScheduler.scheduleNextRotation(context, RotationScheduler.MODALITA_IMPOSTA_DA_PREFERENZE);
        prefs.setDevEnabled(true);
        Logger2.log("voce del log sviluppatore", context);
        host = new ScreenHost().open(new DevFragment(), null);
        RecyclerView list = host.activity.findViewById(R.id.recyclerDevLog);
        // The log holds exactly the one entry written above, so the list should settle at one row.
        RecordingCallback.awaitMainLooper(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(1, list.getAdapter().getItemCount());
        host.cellWithText("voce del log sviluppatore");

        host.activity.findViewById(R.id.buttonClearLogsFragmentDev).performClick();
        RecordingCallback.awaitMainLooper(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());

        host.activity.findViewById(R.id.buttonCheckJobsFragmentDev).performClick();
        AlertDialog jobs = ShadowAlertDialog.getLatestAlertDialog();
        // Each pending job appears as " - ", its label and a newline, so the single job produces
        // this one line.
        assertEquals(" - DELAYED JOB\n", shadowOf(jobs).getMessage().toString());
    }
}
