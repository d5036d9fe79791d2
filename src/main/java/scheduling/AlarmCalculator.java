/*
 * Computes the next rotation alarm by changing the caller's prossimaEsecuzione Calendar in place,
 * comparing it against adesso. Each public mode picks a start instant (the stored next rotation,
 * the last rotation, or the configured hour) and most then call calcolaProssimaEsecuzione, which
 * adds the interval until the time lies strictly after adesso.
 */
package scheduling;

import java.util.Calendar;

import ph.norvilor.tangodev.randomwallpaper.utils.CalendarUtils;

public class AlarmCalculator {


    /**
     * One day in milliseconds; intervals below it go through the previous-day path.
     */
    private static final int DAY_MILLIS = 24 * 60 * 60 * 1000;



    public static void calcolaAlarmModalitaCalcolaProssimaEsecuzione(Calendar prossimaEsecuzione, Calendar adesso,
                                                                     long dataProssimaRotazione, long dataUltimaRotazione,
                                                                     long intervalloRotazioneMillis, int oraImpostaRotazione) {


        if (dataProssimaRotazione != 0) {

            prossimaEsecuzione.setTimeInMillis(dataProssimaRotazione);

        } else {

            // Moving back a day lets interval stepping find the first slot after now, e.g. hour 8,
            // 6h interval, now 15:00: yesterday 8:00 steps through 14:00, 20:00, 2:00, 8:00, 14:00
            // to 20:00 today.
            if (intervalloRotazioneMillis < DAY_MILLIS) {

                // impostare il giorno precedente in modo da calcolare il giorno corretto
                prossimaEsecuzione.add(Calendar.DAY_OF_MONTH, -1);

            } else {

                // Without a last rotation, the first run is the configured hour today, or tomorrow
                // if that hour has passed, with no interval stepping.
                if (dataUltimaRotazione == 0) {

                    CalendarUtils.setCalendarExactHour(prossimaEsecuzione, oraImpostaRotazione);

                    if (!prossimaEsecuzione.after(adesso)) {
                        prossimaEsecuzione.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    return;


                } else {

                    // Keeps the last rotation's day; the hour is then replaced below.
                    prossimaEsecuzione.setTimeInMillis(dataUltimaRotazione);
                }
            }

            CalendarUtils.setCalendarExactHour(prossimaEsecuzione, oraImpostaRotazione);
        }


        calcolaProssimaEsecuzione(prossimaEsecuzione, adesso, intervalloRotazioneMillis);

    }




    public static void calcolaAlarmModalitaImpostaDaPreferenze(Calendar prossimaEsecuzione, Calendar adesso,
                                                               int oraImpostaRotazione) {


        CalendarUtils.setCalendarExactHour(prossimaEsecuzione, oraImpostaRotazione);

        if (!prossimaEsecuzione.after(adesso)) {
            prossimaEsecuzione.add(Calendar.DAY_OF_MONTH, 1);
        }

    }




    public static void calcolaAlarmModalitaRiprogrammaEsecuzione(Calendar prossimaEsecuzione, Calendar adesso,
                                                                 long dataProssimaRotazione, long intervalloRotazioneMillis,
                                                                 int oraImpostaRotazione) {

        if (dataProssimaRotazione != 0) {

            prossimaEsecuzione.setTimeInMillis(dataProssimaRotazione);

            // A stored time still in the future is kept as is.
            if (!prossimaEsecuzione.after(adesso)) {
                calcolaProssimaEsecuzione(prossimaEsecuzione, adesso, intervalloRotazioneMillis);
            }


        } else {

            calcolaAlarmModalitaImpostaDaPreferenze(prossimaEsecuzione, adesso, oraImpostaRotazione);

        }

    }




    /**
     * Recursive: each call adds the interval once, so a time five intervals behind adesso takes
     * five or six calls.
     */
    protected static void calcolaProssimaEsecuzione(Calendar prossimaEsecuzione, Calendar adesso,
                                                    long intervalloRotazioneMillis) {

        prossimaEsecuzione.setTimeInMillis(prossimaEsecuzione.getTimeInMillis() + intervalloRotazioneMillis);

        if (!prossimaEsecuzione.after(adesso)) {
            calcolaProssimaEsecuzione(prossimaEsecuzione, adesso, intervalloRotazioneMillis);
        }

    }



}
