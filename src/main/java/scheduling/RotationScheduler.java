package ph.norvilor.tangodev.randomwallpaper.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.text.DateFormat;
import java.util.Calendar;

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;
import ph.norvilor.tangodev.randomwallpaper.receivers.AlarmReceiver;
import ph.norvilor.tangodev.randomwallpaper.services.WallpaperJobService;
import ph.norvilor.tangodev.randomwallpaper.utils.CommonUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.ConvertUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.JobUtils;

public class AlarmScheduler {

    public static final int MODALITA_IMPOSTA_DA_PREFERENZE = 1;
    public static final int MODALITA_CALCOLA_PROSSIMA_ESECUZIONE = 2;
    public static final int MODALITA_RIPROGRAMMA_ESECUZIONE = 3;


    private static PendingIntent getAlarmReceiverPendingIntent(Context context) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent AlarmReceiverPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        return AlarmReceiverPendingIntent;
    }


    private static long getIntervalloRotazioneMillis(int intervalloRotazione) {

        long hourMillis = 3600000;
        long dayMillis = 24 * hourMillis;

        long intervalloRotazioneMillis;

        if (intervalloRotazione > 0) {
            intervalloRotazioneMillis = intervalloRotazione * dayMillis;
        } else {
            intervalloRotazioneMillis = -intervalloRotazione * hourMillis;
        }

        intervalloRotazioneMillis = (intervalloRotazioneMillis > 0 ? intervalloRotazioneMillis : hourMillis);

        return intervalloRotazioneMillis;
    }



    @TargetApi(21)
    public static void cancellaAlarm(Context context) {

        if (JobUtils.isJobSchedulerAvailable()) {

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobUtils.cancelRandomWallpaperJobs(jobScheduler);
            CusLog.i("Job cancellato");
        }


        PendingIntent pendingIntent = getAlarmReceiverPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        CusLog.i("AlarmReceiverPendingIntent cancellato");
    }




    public static void resetAlarm(Context context) {

        cancellaAlarm(context);

        scheduleNextAlarm(context, AlarmScheduler.MODALITA_IMPOSTA_DA_PREFERENZE);

    }



    @TargetApi(21)
    public static void scheduleNextAlarm(Context context, int modalita) {

        CusLog.i("Richiesta schedulazione in modalita " + modalita);

        PreferencesManager preferencesManager = new PreferencesManager(context);

        int oraImpostaRotazione = preferencesManager.getOraRotazione();
        long dataProssimaRotazione = preferencesManager.getDataProssimaRotazione();
        long dataUltimaRotazione = preferencesManager.getDataUltimaRotazione();
        int intervalloRotazione = preferencesManager.getIntervalloRotazione();

        long intervalloRotazioneMillis = getIntervalloRotazioneMillis(intervalloRotazione);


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




        // SCHEDULAZIONE EFFETTIVA


        if (JobUtils.isJobSchedulerEnabled()) {

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName componentName = new ComponentName(context, WallpaperJobService.class);
            JobInfo.Builder jibs = null;

            if (modalita == MODALITA_IMPOSTA_DA_PREFERENZE || modalita == MODALITA_RIPROGRAMMA_ESECUZIONE) {

                jibs = new JobInfo.Builder(1, componentName);

                long delay = prossimaEsecuzione.getTimeInMillis() - adesso.getTimeInMillis();
                jibs.setMinimumLatency(delay);
                jibs.setOverrideDeadline(delay);

                CusLog.dev("Schedulazione in modalita: " + modalita + " con JOB. " +
                        "Schedulazione JOB DELAYED, delay: " + ConvertUtils.getStringFromMillisInterval(delay), context);


            } else if (modalita == MODALITA_CALCOLA_PROSSIMA_ESECUZIONE) {

                JobInfo jobInfo = JobUtils.getPendingJobCompat(jobScheduler, 2);

                if (jobInfo == null) {

                    CusLog.i("Job periodico non in esecuzione, schedulazione");

                    jibs = new JobInfo.Builder(2, componentName);
                    JobUtils.setPeriodicCompat(jibs, intervalloRotazioneMillis);
                    CusLog.dev("Schedulazione in modalita: " + modalita + " con JOB. " +
                            "Schedulazione JOB PERIODICO, periodo: " + ConvertUtils.getStringFromMillisInterval(intervalloRotazioneMillis), context);

                } else {

                    CusLog.i("Job periodico già in esecuzione, nulla da fare");
                    CusLog.dev("Schedulazione in modalita: " + modalita + " con JOB. " +
                            "JOB PERIODICO già in esecuzione", context);
                }
            }

            if (jibs != null) {
                jobScheduler.schedule(jibs.build());
            }


        } else {

            if (JobUtils.isJobSchedulerAvailable()) {
                JobUtils.cancelRandomWallpaperJobs((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE));
                CusLog.i("Job cancellato");
            }

            PendingIntent pendingIntent = getAlarmReceiverPendingIntent(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            setExact(alarmManager, prossimaEsecuzione, pendingIntent);


            CusLog.dev("Schedulazione in modalita: " + modalita + " con ALARM, scadenza: " +
                    DateFormat.getDateTimeInstance().format(prossimaEsecuzione.getTime()), context);
        }



        CusLog.i("Impostato alarm all'istante " + prossimaEsecuzione.getTime());

        preferencesManager.setDataProssimaRotazione(prossimaEsecuzione.getTimeInMillis());
    }




    private static void setExact(AlarmManager alarmManager, Calendar prossimaEsecuzione, PendingIntent pendingIntent) {

        if (CommonUtils.isMarshmallowOrGreater()) {

            setExactForMarshmallow(alarmManager, prossimaEsecuzione, pendingIntent);

        } else if (CommonUtils.isKitkatOrGreater()) {

            setExactForKitkat(alarmManager, prossimaEsecuzione, pendingIntent);

        } else {

            alarmManager.set(AlarmManager.RTC_WAKEUP, prossimaEsecuzione.getTimeInMillis(), pendingIntent);
        }
    }




    @TargetApi(23)
    private static void setExactForMarshmallow(AlarmManager alarmManager, Calendar prossimaEsecuzione,
                                               PendingIntent pendingIntent) {

        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, prossimaEsecuzione.getTimeInMillis(), pendingIntent);
    }




    @TargetApi(19)
    private static void setExactForKitkat(AlarmManager alarmManager, Calendar prossimaEsecuzione,
                                          PendingIntent pendingIntent) {

        alarmManager.setExact(AlarmManager.RTC_WAKEUP, prossimaEsecuzione.getTimeInMillis(), pendingIntent);
    }



}
