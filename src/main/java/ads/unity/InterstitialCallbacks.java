/*
 * Holds an interstitial, its listener and the load callback of the latest load; getAdListener
 * returns the same AdListener instance created with this object, and each setLoadCallback call
 * replaces the stored callback.
 */
package ads.unity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.f_2;

import adapter.AdLoadCallback;

public class InterstitialCallbacks {
    private InterstitialAd interstitialAd;
    private f_2 unityListener;
    private AdLoadCallback loadCallback;

    private AdListener adListener = new AdListener() {};

    public InterstitialCallbacks(InterstitialAd interstitialAd, f_2 unityListener) {
        this.interstitialAd = interstitialAd;
        this.unityListener = unityListener;
    }

    public AdListener getAdListener() {
        return this.adListener;
    }

    public void setLoadCallback(AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
