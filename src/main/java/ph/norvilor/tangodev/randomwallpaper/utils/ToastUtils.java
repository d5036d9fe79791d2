/*
 * Shows a string resource as a long-duration toast, resolving the text through the given Context.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId){
        String message = context.getResources().getString(resId);
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

}
