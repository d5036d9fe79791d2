/*
 * Schedules, cancels and reschedules one repeating RTC_WAKEUP alarm that broadcasts to
 * AlarmReceiver, using the hour and the day interval from PreferencesManager. Each method rebuilds
 * the same PendingIntent with request code 0, so cancel matches what attivaRecurringAlarm
 * registered.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;
import ph.norvilor.tangodev.randomwallpaper.receivers.AlarmReceiver;

public class AlarmUtils {

    private static void setCalendarExactHour(Calendar calendar, int hour){
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    public static void attivaRecurringAlarm(Context context){
        PreferencesManager preferencesManager = new PreferencesManager(context);
        int oraRotazione = preferencesManager.getOraRotazione();
        int giorniIntervalloRotazione = preferencesManager.getIntervalloRotazione();

        Calendar alarmTime = Calendar.getInstance();
        setCalendarExactHour(alarmTime, oraRotazione);

        Calendar now = Calendar.getInstance();
        // With hour 8 at 10:30, 08:00 today is already past, so the first alarm moves to 08:00
        // tomorrow.
        if (alarmTime.before(now)) {
            // se è passata l'ora della sveglia, imposta la partenza domani
            alarmTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        PendingIntent recurringDownload = getRecurringDownloadPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The long literals keep the product in long arithmetic, so 3 days gives 259,200,000 ms.
        // Inexact repeating lets the system shift deliveries.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), 24L*60L*60L*1000L * giorniIntervalloRotazione, recurringDownload);
    }

    public static void cancellaRecurringAlarm(Context context){
        PendingIntent recurringDownload = getRecurringDownloadPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(recurringDownload);
        // Cancelling the PendingIntent itself means the next getBroadcast creates a fresh one.
        recurringDownload.cancel();
    }

    public static void resetRecurringAlarm(Context context){
        // Cancel runs first, so re-registering picks up the current preference values.
        cancellaRecurringAlarm(context);
        attivaRecurringAlarm(context);
    }

    private static PendingIntent getRecurringDownloadPendingIntent(Context context){
        Intent alarmReceiver = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, alarmReceiver, 0);
    }

}
