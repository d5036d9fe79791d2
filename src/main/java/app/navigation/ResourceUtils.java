/*
 * Resource and conversion helpers. They map a rotation interval value to its index in a value
 * array, read labels from label arrays by index, format a duration, read a raw resource as UTF-8
 * text and convert dp to pixels.
 */
package app.navigation;

import android.content.Context;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import ph.norvilor.tangodev.randomwallpaper.R;

import logging.Logger2;

public class ResourceUtils {

    /**
     * Linear search of the value array; a value that is not found returns 0.
     */
    public static int indexOfRotationInterval(final int interval, final Context context) {
        final int[] arrayIntervallo = context.getResources().getIntArray(R.array.array_intervallo_rotazione_value);
        for(int i = 0; i < arrayIntervallo.length; ++i){
            if(interval == arrayIntervallo[i]){
                return i;
            }
        }
        return 0;
    }

    public static String getIntervalLabel(final int indexInterval, final Context context) {
        // An index outside the label array throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.array_intervallo_rotazione_label)[indexInterval];
    }

    public static String getHourLabel(final int indexInterval, final Context context) {
        return context.getResources().getStringArray(R.array.array_ora_rotazione_label)[indexInterval];
    }

    /**
     * Leftover seconds are dropped. Example: 5,430,000 ms is 5430 s; 5430/3600 gives 1 hour and
     * (5430%3600)/60 gives 30 minutes, so the result is "1ore 30min".
     */
    public static String formatDuration(final long durationMillis) {
        final long seconds = durationMillis / 1000;
        final int hours = (int) (seconds / 3600);
        final int minutes = (int) ((seconds % 3600) / 60);
        return hours + "ore " + minutes + "min";
    }

    /**
     * Reads in 1024-char chunks into a StringWriter. Read errors are logged and rethrown. The
     * stream is closed in finally, and any failure during close is ignored.
     */
    public static String readRawResource(final Context ctx, final int resourceId) throws Exception {
        InputStream inputStream = ctx.getResources().openRawResource(resourceId);

        final Writer writer = new StringWriter();

        final char[] buffer = new char[1024];
        try {
            final Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Logger2.error("Errore parsing raw resource to string");
            throw e;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }

        return writer.toString();
    }

    public static int dpToPx(final Context context, final int dp) {
        try {
            // The result is truncated, so 15 dp at density 1.5 becomes 22 px. On an exception the
            // dp value is returned unchanged.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, context.getResources().getDisplayMetrics());
        } catch(Exception e) {
            return dp;
        }
    }
}
