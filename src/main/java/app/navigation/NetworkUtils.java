/*
 * Reports whether Wi-Fi is currently connected, using the connectivity service's per-type
 * NetworkInfo lookup.
 */
package app.navigation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isWifiConnected(Context c) {
        ConnectivityManager connManager;
        connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo.isConnected();
    }

}
