/*
 * Plain unit tests for AlarmCalculator's three modes, run on fixed UTC Calendars so results depend
 * on neither the clock nor the time zone. Each static method takes the Calendar to fill, the
 * current time and its inputs, and writes the next alarm into that first Calendar; the tests
 * compare its millis with expected instants.
 */
package scheduling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmCalculatorTest {

    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    // adesso: 12 giugno 2024, 10:30 (UTC)
    private static Calendar at(int day, int hour, int minute) {
        // UTC has no daylight-saving shifts, so adding a day or an hour always moves the wall
        // clock by exactly that much.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() wipes the milliseconds and other fields getInstance took from the clock, so
        // equal arguments give equal millis.
        c.clear();
        c.set(2024, Calendar.JUNE, day, hour, minute, 0);
        return c;
    }

    private static Calendar now() {
        return at(12, 10, 30);
    }

    @Test
    public void preferencesModeTakesTheRotationHourTodayOrElseTomorrow() {
        Calendar next = now();
        // Now is 10:30 and the hour is 12, so 12:00 today is still ahead and is kept; with hour 6
        // today's 6:00 has passed and the result moves to the 13th at 6:00.
        AlarmCalculator.calcolaAlarmModalitaImpostaDaPreferenze(next, now(), 12);
        assertEquals(at(12, 12, 0).getTimeInMillis(), next.getTimeInMillis());

        next = now();
        AlarmCalculator.calcolaAlarmModalitaImpostaDaPreferenze(next, now(), 6);
        assertEquals(at(13, 6, 0).getTimeInMillis(), next.getTimeInMillis());
    }

    @Test
    public void nextRunModeAddsIntervalsToTheStoredOrLastRotationUntilAfterNow() {
        // prossima rotazione salvata (oggi alle 6): + 1 giorno
        Calendar next = now();
        // Stored 6:00 today plus one day gives the 13th at 6:00, the first value after 10:30.
        AlarmCalculator.calcolaAlarmModalitaCalcolaProssimaEsecuzione(next, now(),
                at(12, 6, 0).getTimeInMillis(), 0, DAY, 6);
        assertEquals(at(13, 6, 0).getTimeInMillis(), next.getTimeInMillis());

        // nessuna data salvata, ogni 2 giorni, ultima rotazione il 9 alle 6:20: dal 9 alle 6, passi di 2 giorni
        next = now();
        // Worked: start on the 9th at 6:00, with the minutes dropped. Adding 2 days gives the 11th
        // at 6:00, still before now; adding 2 more gives the 13th at 6:00.
        AlarmCalculator.calcolaAlarmModalitaCalcolaProssimaEsecuzione(next, now(),
                0, at(9, 6, 20).getTimeInMillis(), 2 * DAY, 6);
        assertEquals(at(13, 6, 0).getTimeInMillis(), next.getTimeInMillis());

        // nessuna data salvata, ogni 3 ore: da ieri alle 6, passi di 3 ore
        next = now();
        // From the 11th at 6:00, 3-hour steps reach 9:00 on the 12th, still before 10:30, then
        // 12:00, the first value after now.
        AlarmCalculator.calcolaAlarmModalitaCalcolaProssimaEsecuzione(next, now(), 0, 0, 3 * HOUR, 6);
        assertEquals(at(12, 12, 0).getTimeInMillis(), next.getTimeInMillis());

        // nessuna data salvata né rotazione precedente, ogni giorno: l'ora di rotazione
        next = now();
        // 11:00 today is already after 10:30, so it is picked without any step.
        AlarmCalculator.calcolaAlarmModalitaCalcolaProssimaEsecuzione(next, now(), 0, 0, DAY, 11);
        assertEquals(at(12, 11, 0).getTimeInMillis(), next.getTimeInMillis());
    }

    @Test
    public void rescheduleModeKeepsAFutureDateAndMovesAPastOne() {
        Calendar next = now();
        // 18:00 today is after now, so it is kept unchanged.
        AlarmCalculator.calcolaAlarmModalitaRiprogrammaEsecuzione(next, now(), at(12, 18, 0).getTimeInMillis(), DAY, 6);
        assertEquals(at(12, 18, 0).getTimeInMillis(), next.getTimeInMillis());

        next = now();
        // 6:00 on the 10th is past; daily steps go to the 11th and the 12th at 6:00, both before
        // 10:30, and then to the 13th.
        AlarmCalculator.calcolaAlarmModalitaRiprogrammaEsecuzione(next, now(), at(10, 6, 0).getTimeInMillis(), DAY, 6);
        assertEquals(at(13, 6, 0).getTimeInMillis(), next.getTimeInMillis());

        // nessuna data salvata: come dalle preferenze
        next = now();
        AlarmCalculator.calcolaAlarmModalitaRiprogrammaEsecuzione(next, now(), 0, DAY, 6);
        assertEquals(at(13, 6, 0).getTimeInMillis(), next.getTimeInMillis());
    }
}
