package ph.norvilor.tangodev.randomwallpaper.utils;

import android.content.Context;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;

/**
 * Static helpers that turn stored rotation values, durations and raw resources into indexes,
 * labels and strings.
 */
public class ConvertUtils {

    /**
     * Converte un valore di intervallo di rotazione nell'indice corrispondente dell'array
     * dei valori (0 se non trovato).
     *
     * @param intervallo Valore intervallo di rotazione
     * @return valore puntatore array_intervallo_rotazione_*
     */
    public static int getIndexIntervalloRotazione(int intervallo, Context context) {
        // Stays 0 when the value is missing from the array, so "not found" looks the same as a
        // match on the first entry.
        int returnValue = 0;

        int[] arrayIntervalli = context.getResources().getIntArray(R.array.array_intervallo_rotazione_value);

        // Only the first match counts: if a value appears twice, the lower index is returned.
        for (int i = 0; i < arrayIntervalli.length; i++) {
            if (intervallo == arrayIntervalli[i]) {
                returnValue = i;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Converte l'indice di un intervallo di rotazione nella label corrispondente.
     *
     * @param intervallo Indice dell'intervallo nell'array delle label
     * @return String inviata come label
     */
    public static String getLabelIntervalloRotazione(int intervallo, Context context) {
        // The index must be inside the label array or this throws. It pairs with the value array
        // by position, so both arrays must keep the same order.
        return context.getResources().getStringArray(R.array.array_intervallo_rotazione_label)[intervallo];
    }

    /**
     * Converte da indice a label orario di rotazione
     */
    public static String getLabelOrarioRotazione(int indice, Context context) {
        return context.getResources().getStringArray(R.array.array_ora_rotazione_label)[indice];
    }

    /**
     * Converts dp to pixels, truncating. For example, 3 dp at density 1.5 gives 4.5, which becomes
     * 4.
     */
    public static int getPixelsFromDp(Context context, int dp) {
        int pixels = dp;

        try
        {
            pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
        catch (Exception e)
        {
            // Se c'è un problema lo lascio in dp
        }

        // If the conversion throws, the dp value comes back unchanged.
        return pixels;
    }

    /**
     * Restituisce la stringa da mostrare con l'intervallo di tempo formattato (es. "1ore 20min")
     */
    public static String getStringFromMillisInterval(long intervalloInMillisecondi) {
        String stringa = null;

        // Whole seconds only; leftover milliseconds and seconds are dropped. For example,
        // 4,830,000 ms is 4830 s, giving "1ore 30min".
        long millisInSecondi = intervalloInMillisecondi / 1000;

        long ore = millisInSecondi / 3600;
        long minuti = (millisInSecondi % 3600) / 60;

        stringa = ( ((int) ore) + "ore " + ((int) minuti) + "min");

        return stringa;
    }

    /**
     * Reads the whole resource as UTF-8. Errors are logged and then thrown again to the caller.
     */
    public static String getStringFromRawResource(Context context, int res) throws Exception {
        InputStream is = context.getResources().openRawResource(res);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        }
        catch (Exception e) {
            CusLog.e("Errore parsing raw resource to string");
            throw e;
        }
        finally {
            // Only the input stream is closed. A failure on close is ignored so it cannot hide the
            // result or the first error.
            try {
                is.close();
            } catch (Exception e) {
                // ignora
            }
        }

        return writer.toString();
    }

}
