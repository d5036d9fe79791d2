/*
 * Schedules wallpaper rotation through JobScheduler from the values stored in AcquisitionContext.
 * Each mode has AlarmCalculator move a calendar to the next run time. Modes 1 and 3 queue a
 * one-shot job with id 1 due at that time, while mode 2 queues a periodic job with id 2 only if
 * none is pending. The computed time is then written back as the next rotation time. reschedule
 * cancels jobs first and then schedules in mode 1.
 */
package scheduling;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.Calendar;

import app.navigation.JobSchedulerUtils;
import app.navigation.ResourceUtils;
import logging.Logger2;
import ph.norvilor.tangodev.randomwallpaper.services.WallpaperJobService;
import preferences.AcquisitionContext;

public class RotationScheduler {

    public static final int MODALITA_IMPOSTA_DA_PREFERENZE = 1;
    public static final int MODALITA_CALCOLA_PROSSIMA_ESECUZIONE = 2;
    public static final int MODALITA_RIPROGRAMMA_ESECUZIONE = 3;


    /**
     * Positive values count days and zero or negative values count hours, after negation.
     * Examples: 2 gives 172,800,000 ms, -6 gives 21,600,000 ms, and 0 gives 0, which the fallback
     * turns into one hour.
     */
    private static long getIntervalloRotazioneMillis(int intervalloRotazione) {

        long hourMillis = 3600000;
        long dayMillis = 24 * hourMillis;

        long intervalloRotazioneMillis;

        if (intervalloRotazione > 0) {
            intervalloRotazioneMillis = intervalloRotazione * dayMillis;
        } else {
            intervalloRotazioneMillis = -intervalloRotazione * hourMillis;
        }

        // Guards against a zero period, which a setting of 0 would otherwise produce.
        intervalloRotazioneMillis = (intervalloRotazioneMillis > 0 ? intervalloRotazioneMillis : hourMillis);

        return intervalloRotazioneMillis;
    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cancelRotation(Context context) {

        // minSdk 21: il JobScheduler c'è sempre, niente più AlarmManager/AlarmReceiver
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobSchedulerUtils.cancelJobs(jobScheduler);
        Logger2.debug("Job cancellato");
    }




    public static void reschedule(Context context) {

        // Pending jobs are cleared before a fresh run is computed from the preferences.
        cancelRotation(context);

        scheduleNextRotation(context, RotationScheduler.MODALITA_IMPOSTA_DA_PREFERENZE);

    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleNextRotation(Context context, int modalita) {

        Logger2.debug("Richiesta schedulazione in modalita " + modalita);

        AcquisitionContext acquisitionContext = new AcquisitionContext(context);

        int oraImpostaRotazione = acquisitionContext.getRotationHour();
        long dataProssimaRotazione = acquisitionContext.getNextRotationTime();
        long dataUltimaRotazione = acquisitionContext.getLastRotationTime();
        int intervalloRotazione = acquisitionContext.getRotationInterval();

        long intervalloRotazioneMillis = getIntervalloRotazioneMillis(intervalloRotazione);


        // Both calendars start at the same instant; only prossimaEsecuzione is moved by the
        // calculator, and adesso serves as the base for the delay. With an unknown mode, neither
        // is moved, no job is built, and the current time is still stored as the next rotation.
        Calendar prossimaEsecuzione = Calendar.getInstance();
        Calendar adesso = Calendar.getInstance();


        //CALCOLO DATA PROSSIMA ESECUZIONE

        if (modalita == MODALITA_IMPOSTA_DA_PREFERENZE) {

            AlarmCalculator.calcolaAlarmModalitaImpostaDaPreferenze(prossimaEsecuzione, adesso, oraImpostaRotazione);

        } else if (modalita == MODALITA_CALCOLA_PROSSIMA_ESECUZIONE) {

            AlarmCalculator.calcolaAlarmModalitaCalcolaProssimaEsecuzione(prossimaEsecuzione, adesso,
                    dataProssimaRotazione, dataUltimaRotazione, intervalloRotazioneMillis, oraImpostaRotazione);

        } else if (modalita == MODALITA_RIPROGRAMMA_ESECUZIONE) {

            AlarmCalculator.calcolaAlarmModalitaRiprogrammaEsecuzione(prossimaEsecuzione, adesso,
                    dataProssimaRotazione, intervalloRotazioneMillis, oraImpostaRotazione);
        }




        // SCHEDULAZIONE EFFETTIVA (minSdk 21: sempre con il JobScheduler)

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(context, WallpaperJobService.class);
        JobInfo.Builder jobBuilder = null;

        if (modalita == MODALITA_IMPOSTA_DA_PREFERENZE || modalita == MODALITA_RIPROGRAMMA_ESECUZIONE) {

            // Scheduling with the same id replaces any pending job with id 1, so repeated calls
            // leave a single one-shot.
            jobBuilder = new JobInfo.Builder(1, componentName);

            // Equal minimum latency and override deadline pin the run to the computed time.
            // Example: now 10:00 and next run 14:00 give a delay of 14,400,000 ms.
            long delay = prossimaEsecuzione.getTimeInMillis() - adesso.getTimeInMillis();
            jobBuilder.setMinimumLatency(delay);
            jobBuilder.setOverrideDeadline(delay);

            Logger2.log("Schedulazione in modalita: " + modalita + " con JOB. " +
                    "Schedulazione JOB DELAYED, delay: " + ResourceUtils.formatDuration(delay), context);


        } else if (modalita == MODALITA_CALCOLA_PROSSIMA_ESECUZIONE) {

            // The periodic job is created only when none with id 2 is pending, so repeated calls
            // in this mode do not restart its period.
            JobInfo jobInfo = JobSchedulerUtils.findPendingJob(jobScheduler, 2);

            if (jobInfo == null) {

                Logger2.debug("Job periodico non in esecuzione, schedulazione");

                jobBuilder = new JobInfo.Builder(2, componentName);
                JobSchedulerUtils.setPeriodicCompat(jobBuilder, intervalloRotazioneMillis);
                Logger2.log("Schedulazione in modalita: " + modalita + " con JOB. " +
                        "Schedulazione JOB PERIODICO, periodo: " + ResourceUtils.formatDuration(intervalloRotazioneMillis), context);

            } else {

                Logger2.debug("Job periodico già in esecuzione, nulla da fare");
                Logger2.log("Schedulazione in modalita: " + modalita + " con JOB. " +
                        "JOB PERIODICO già in esecuzione", context);
            }
        }

        // Stays null when a periodic job already exists or the mode matched no branch.
        if (jobBuilder != null) {
            jobScheduler.schedule(jobBuilder.build());
        }



        Logger2.debug("Impostato alarm all'istante " + prossimaEsecuzione.getTime());

        // Stored even when no job was scheduled, so the saved time always reflects the latest
        // calculation.
        acquisitionContext.setNextRotationTime(prossimaEsecuzione.getTimeInMillis());
    }



}
