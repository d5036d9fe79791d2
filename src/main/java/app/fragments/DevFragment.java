/*
 * Shows a developer screen that lists stored DevLog entries and has buttons to clear them, list
 * the app's pending scheduled jobs and open the AppLovin mediation debugger. onCreateView binds
 * the views and hides the toolbar, background and button bar so that animateEnter can reveal them.
 * It then wires the list and the buttons and schedules a delayed load. The load reads DevLogStore
 * on an AsyncTask and refills the list that backs LogAdapter, so setupLogList has to run before
 * any load. Opening the screen also switches the AcquisitionContext dev flag on if it was off.
 */
package app.fragments;

import app.navigation.AnimationHelper;
import app.navigation.FadeSlideItemAnimator;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinSdk;

import app.adapter.LogAdapter;

import java.util.ArrayList;
import java.util.List;

import events.DialogEvent;
import events.EventBus;

import app.storage.DevLogStore;

import preferences.AcquisitionContext;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;

public class DevFragment extends BaseAnimFragment {
    private Toolbar toolbar;
    private RecyclerView logList;
    private LogAdapter logAdapter;
    private ImageView backgroundImage;
    private Button clearLogsButton;
    private Button checkJobsButton;
    private Button mediationDebuggerButton;
    private View buttonsContainer;

    /**
     * Backing list handed to LogAdapter in setupLogList; onPostExecute clears and refills it in
     * place and reports each change through the adapter's notify methods instead of replacing the
     * list.
     */
    private List<DevLog> logs;

    @Override
    public void animateExit(Context context, Animation.AnimationListener listener) {
        AnimationHelper.slideDownFadeOut(context, logList, false, 0, listener);
        AnimationHelper.fadeOut(context, backgroundImage, false, null);
        AnimationHelper.slideUpFadeOut(context, toolbar, false, 0, null);
        AnimationHelper.slideDownFadeOut(context, buttonsContainer, false, 0, null);
    }

    @Override
    public void animateEnter(Context context, Animation.AnimationListener listener) {
        // These three were left INVISIBLE by onCreateView and are made visible before their enter
        // animations start. The log list is neither hidden nor animated on enter.
        toolbar.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.VISIBLE);
        buttonsContainer.setVisibility(View.VISIBLE);

        AnimationHelper.fadeIn(context, backgroundImage, false, listener);
        AnimationHelper.slideDownFadeIn(context, toolbar, false, 0, null);
        AnimationHelper.slideUpFadeIn(context, buttonsContainer, false, 0, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_dev, viewGroup, false);
        toolbar = rootView.findViewById(R.id.toolbarFragmentDev);
        logList = rootView.findViewById(R.id.recyclerDevLog);
        backgroundImage = rootView.findViewById(R.id.bgFragmentDev);
        buttonsContainer = rootView.findViewById(R.id.containerButtonsFragmentDev);
        clearLogsButton = rootView.findViewById(R.id.buttonClearLogsFragmentDev);
        checkJobsButton = rootView.findViewById(R.id.buttonCheckJobsFragmentDev);
        mediationDebuggerButton = rootView.findViewById(R.id.buttonOpenMediationDebuggerFragmentDev);

        // Hidden here so that animateEnter can bring them in; logList keeps its default
        // visibility.
        toolbar.setVisibility(View.INVISIBLE);
        backgroundImage.setVisibility(View.INVISIBLE);
        buttonsContainer.setVisibility(View.INVISIBLE);

        setupToolbar();
        setupLogList();
        setupButtons();
        // Must follow setupLogList, because the delayed load writes into logs and notifies
        // logAdapter.
        scrollToTopAndLoad();

        // Only when the flag is off does this switch it on and show the short toast; later
        // openings change nothing.
        AcquisitionContext acquisitionContext = new AcquisitionContext(getActivity().getApplicationContext());
        if (!acquisitionContext.isDevEnabled()) {
            acquisitionContext.setDevEnabled(true);
            Toast.makeText(getActivity().getApplicationContext(), "DEV ON", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a DialogEvent of type 2 on the shared EventBus, the same event the close
                // and back actions in the other fragments post.
                DialogEvent e = new DialogEvent();
                e.setType(2);
                EventBus.getInstance().post(e);
            }
        });
    }

    private void setupButtons() {
        // Clears the store on the UI thread, then reloads after the 500 ms delay; the reload
        // empties the list and refills it from the now empty store.
        clearLogsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pulisco i log
                new DevLogStore(getActivity().getApplicationContext()).clearLogs();

                // Ricarico!
                scrollToTopAndLoad();
            }
        });
        checkJobsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(21)
            public void onClick(View v) {
                String jobsMessage = "";

                // Asks the system JobScheduler for this app's pending jobs (the API exists from
                // level 21, hence the annotation). Only ids 1, 2 and 3 get a label and other ids
                // are skipped; for example, pending ids 2 and 3 give " - PERIODIC JOB\n - SHAKE
                // KEEP ALIVE JOB\n".
                List<JobInfo> pendingJobs = ((JobScheduler) getActivity().getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
                for (int i = 0; i < pendingJobs.size(); i++) {
                    JobInfo job = pendingJobs.get(i);
                    if (job.getId() == 1) {
                        jobsMessage += " - DELAYED JOB\n";
                    }
                    if (job.getId() == 2) {
                        jobsMessage += " - PERIODIC JOB\n";
                    }
                    if (job.getId() == 3) {
                        jobsMessage += " - SHAKE KEEP ALIVE JOB\n";
                    }
                }

                // Still empty when nothing is pending or only unlabelled ids are, so a fallback
                // text is shown instead of a blank dialog.
                if (jobsMessage.isEmpty()) {
                    jobsMessage = "Nessun job";
                }

                // Built with the Activity rather than the application context, because an
                // AlertDialog needs an activity window.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(jobsMessage)
                        .setTitle("Jobs in esecuzione");

                builder.create().show();
            }
        });
        mediationDebuggerButton.setOnClickListener((v) -> {
            openMediationDebugger(v);
        });
    }

    private void openMediationDebugger(View v) {
        // Asks the AppLovin SDK instance for this activity to show its mediation debugger.
        AppLovinSdk.getInstance(getActivity()).showMediationDebugger();
    }

    /**
     * Uses a vertical list with FadeSlideItemAnimator, so the per-item notifyItemInserted calls in
     * loadLogs each give the animator one insertion to play.
     */
    private void setupLogList() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        logList.setLayoutManager(llm);
        logList.setItemAnimator(new FadeSlideItemAnimator());

        logs = new ArrayList<>();
        logAdapter = new LogAdapter(logs);
        logList.setAdapter(logAdapter);
    }

    private void scrollToTopAndLoad() {
        // The Handler is created on the calling (main) thread, so the runnable runs there after
        // 500 ms. The null check skips the work if the fragment lost its activity in the meantime,
        // since loadLogs dereferences getActivity().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                logList.scrollToPosition(0);

                loadLogs();
            }
        }, 500);
    }

    private void loadLogs() {
        // The application context is captured before the task starts, so the background read in
        // doInBackground does not touch the fragment.
        final Context context = getActivity().getApplicationContext();
        AsyncTask<Void, Void, List<DevLog>> task = new AsyncTask<Void, Void, List<DevLog>>() {
            @Override
            protected List<DevLog> doInBackground(Void... voids) {
                return new DevLogStore(context).getLogs();
            }

            @Override
            protected void onPostExecute(List<DevLog> devLogs) {
                // If 2 logs are shown and the store returns 3, the list is cleared and a full
                // change is reported, then inserts are reported at 0, 1 and 2. When the list is
                // already empty the full-change step is skipped, so a first load reports only
                // insertions.
                if (!logs.isEmpty()) {
                    logs.clear();

                    logAdapter.notifyDataSetChanged();
                }

                for (DevLog devLog : devLogs) {
                    logs.add(devLog);
                    // The new item sits at the last index
                    logAdapter.notifyItemInserted(logs.size() - 1);
                }
            }
        };
        task.execute();
    }
}
