/*
 * Shows a developer screen that lists stored dev log entries, lets the user clear them or inspect
 * pending scheduled jobs, and turns on the dev preference when its view is created. onCreateView
 * binds and hides the views, wires the listeners, builds the RecyclerView around listaDevLog, then
 * calls resetAndLoad. After 500 ms, resetAndLoad reads the logs off the main thread and inserts
 * them into the list row by row. show reveals the hidden views with entry animations and hide
 * animates them out. The back arrow only posts a hide event on the EventBus, and clearing the logs
 * re-runs resetAndLoad so the list matches the database.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.adapters.AdapterListaDevLog;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.localservices.devlog.DevLogDatabaseService;
import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;
import ph.norvilor.tangodev.randomwallpaper.utils.CustomItemAnimator;
import ph.norvilor.tangodev.randomwallpaper.utils.JobUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;

public class FragmentDev extends AnimatedFragment
{
    //region Variabili
    private RecyclerView recyclerDevLog;
    /**
     * List handed to the adapter's constructor; only caricaDevlog's onPostExecute changes it, and
     * each change is followed by a notify call so the adapter stays in step.
     */
    private List<DevLog> listaDevLog;
    private AdapterListaDevLog adapterListaDevLog;

    private ImageView bgFragmentDev;
    private ZDepthShadowLayout containerToolbarFragmentDev;
    private Toolbar toolbarFragmentDev;

    private View containerButtonsFragmentDev;
    private Button buttonClearLogsFragmentDev;
    private Button buttonCheckJobsFragmentDev;
    //endregion

    public FragmentDev()
    {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dev, container, false);

        toolbarFragmentDev = view.findViewById(R.id.toolbarFragmentDev);
        containerToolbarFragmentDev = view.findViewById(R.id.containerToolbarFragmentDev);
        recyclerDevLog = view.findViewById(R.id.recyclerDevLog);
        bgFragmentDev = view.findViewById(R.id.bgFragmentDev);
        containerButtonsFragmentDev = view.findViewById(R.id.containerButtonsFragmentDev);
        buttonClearLogsFragmentDev = view.findViewById(R.id.buttonClearLogsFragmentDev);
        buttonCheckJobsFragmentDev = view.findViewById(R.id.buttonCheckJobsFragmentDev);


        // Hidden here so show can reveal them with animations; recyclerDevLog is left visible.
        containerToolbarFragmentDev.setVisibility(View.INVISIBLE);
        bgFragmentDev.setVisibility(View.INVISIBLE);
        containerButtonsFragmentDev.setVisibility(View.INVISIBLE);


        initBackButton();
        // Runs before resetAndLoad because the delayed load scrolls recyclerDevLog and fills
        // listaDevLog through the adapter set up here.
        initRecyclerView();
        initButtons();
        resetAndLoad();

        PreferencesManager preferencesManager = new PreferencesManager(getActivity().getApplicationContext());

        // The flag is written only when it is off, so the "DEV ON" toast appears only on a visit
        // that actually enables it.
        if(!preferencesManager.isDev())
        {
            preferencesManager.setDev(true);
            Toast.makeText(getActivity().getApplicationContext(), "DEV ON", Toast.LENGTH_SHORT).show();
        }


        return view;
    }



    private void initBackButton()
    {
        toolbarFragmentDev.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The navigation icon does not close anything itself; it posts a ChangeViewEvent
                // with OPERAZIONE_HIDE_VIEW to the shared EventBus instance for its subscribers to
                // act on.
                ChangeViewEvent changeViewEvent = new ChangeViewEvent();
                changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(changeViewEvent);
            }
        });
    }


    private void initButtons()
    {
        buttonClearLogsFragmentDev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // clearLog runs synchronously on the main thread, and the reload that follows
                // returns the emptied log, so onPostExecute removes the old rows and adds none.
                DevLogDatabaseService devLogDatabaseService = new DevLogDatabaseService(getActivity().getApplicationContext());

                devLogDatabaseService.clearLog();

                resetAndLoad();
            }
        });


        buttonCheckJobsFragmentDev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v)
            {
                // @RequiresApi only annotates the method; this runtime check decides whether the
                // JobScheduler branch runs, otherwise a long toast is shown.
                if(JobUtils.isJobSchedulerAvailable())
                {
                    JobScheduler jobScheduler = (JobScheduler) getActivity().getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);

                    List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();

                    String stringaJobsInEsecuzione = "";

                    // Each pending job is compared with the three known ids, and a match adds one
                    // line while any other id adds nothing. For example, pending periodic and
                    // delayed jobs give two lines, in the order the scheduler returns them.
                    for(JobInfo jobInfo : allPendingJobs)
                    {
                        if(jobInfo.getId() == JobUtils.JOB_ID_DELAYED)
                        {
                            stringaJobsInEsecuzione += " - DELAYED JOB\n";
                        }

                        if(jobInfo.getId() == JobUtils.JOB_ID_PERIODIC)
                        {
                            stringaJobsInEsecuzione += " - PERIODIC JOB\n";
                        }

                        if(jobInfo.getId() == JobUtils.JOB_ID_SHAKE_KEEP_ALIVE)
                        {
                            stringaJobsInEsecuzione += " - SHAKE KEEP ALIVE JOB\n";
                        }
                    }

                    // Empty when no pending job matched a known id, including when the scheduler
                    // returned no jobs.
                    if(stringaJobsInEsecuzione.isEmpty())
                    {
                        stringaJobsInEsecuzione = "Nessun job";
                    }

                    // Built with the Activity rather than the application context the toasts use,
                    // because a dialog needs a window to attach to.
                    AlertDialog.Builder jobsDialogBuilder = new AlertDialog.Builder(getActivity());
                    jobsDialogBuilder.setMessage(stringaJobsInEsecuzione).setTitle("Jobs in esecuzione");

                    AlertDialog dialog = jobsDialogBuilder.create();

                    dialog.show();
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "Job scheduler non disponibile", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    private void initRecyclerView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerDevLog.setLayoutManager(linearLayoutManager);

        CustomItemAnimator customItemAnimator = new CustomItemAnimator();
        recyclerDevLog.setItemAnimator(customItemAnimator);

        listaDevLog = new ArrayList<>();

        adapterListaDevLog = new AdapterListaDevLog(listaDevLog);

        recyclerDevLog.setAdapter(adapterListaDevLog);
    }


    private void resetAndLoad()
    {
        // The Handler is created on the thread running onCreateView or the click listener, both
        // the main thread, so the load runs there 500 ms later. The getActivity() check drops the
        // load if the fragment has been detached in the meantime, because caricaDevlog
        // dereferences getActivity().
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(getActivity() == null)
                {
                    return;
                }

                recyclerDevLog.scrollToPosition(0);

                caricaDevlog();
            }
        }, 500);
    }


    private void caricaDevlog()
    {
        // Captured before the task starts, so doInBackground does not touch the fragment, which
        // may be detached by then.
        final Context applicationContext = getActivity().getApplicationContext();

        new AsyncTask<Void, Void, List<DevLog>>()
        {
            @Override
            protected List<DevLog> doInBackground(Void... voids)
            {
                DevLogDatabaseService devLogDatabaseService = new DevLogDatabaseService(applicationContext);

                // The database read runs on the AsyncTask's background thread; its result reaches
                // onPostExecute on the main thread.
                return devLogDatabaseService.getListaLog();
            }



            @Override
            protected void onPostExecute(List<DevLog> listaLog)
            {
                // Old rows are dropped with one notifyDataSetChanged, which is skipped when the
                // list is already empty. Each log is then appended and announced at its new last
                // index, so three logs are inserted at positions 0, 1 and 2 and CustomItemAnimator
                // can animate each one.
                if(!listaDevLog.isEmpty())
                {
                    listaDevLog.clear();
                    adapterListaDevLog.notifyDataSetChanged();
                }

                for(DevLog devlog : listaLog)
                {
                    listaDevLog.add(devlog);
                    adapterListaDevLog.notifyItemInserted(listaDevLog.size() - 1);
                }
            }
        }.execute();
    }



    //region Animazioni
    @Override
    public void show(Context context, Animation.AnimationListener animationListener)
    {
        // These views were set INVISIBLE in onCreateView, so they must be made visible before
        // their animations start. Only the background fade receives animationListener; the toolbar
        // and button animations run without a listener.
        containerToolbarFragmentDev.setVisibility(View.VISIBLE);
        bgFragmentDev.setVisibility(View.VISIBLE);
        containerButtonsFragmentDev.setVisibility(View.VISIBLE);

        RevealAnimationUtils.fadeInView(context, bgFragmentDev, false, animationListener);
        RevealAnimationUtils.slideInFomTopView(context, containerToolbarFragmentDev, false, null);
        RevealAnimationUtils.slideUpAndFadeInView(context, containerButtonsFragmentDev, false, 0, null);
    }



    @Override
    public void hide(Context context, Animation.AnimationListener animationListener)
    {
        // The caller's listener is tied to the recycler's slide-down; the other three exit
        // animations run without one.
        RevealAnimationUtils.slideDownAndFadeOutView(context, recyclerDevLog, false, 0, animationListener);
        RevealAnimationUtils.fadeOutView(context, bgFragmentDev, false, null);
        RevealAnimationUtils.slideOutFomTopView(context, containerToolbarFragmentDev, false, 0, null);
        RevealAnimationUtils.slideDownAndFadeOutView(context, containerButtonsFragmentDev, false, 0, null);
    }
    //endregion
}
