package ph.norvilor.tangodev.randomwallpaper.utils;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * Porta il calendario all'ora esatta indicata dello stesso giorno (minuti, secondi e millisecondi a zero)
     */
    public static void setCalendarExactHour(Calendar calendar, int hour) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

}
