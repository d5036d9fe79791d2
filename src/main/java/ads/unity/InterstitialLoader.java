/*
 * Interstitial loader. The constructor sets the ad unit id from the config and builds one
 * InterstitialCallbacks for the ad; doLoad wires that holder in before loading, and show plays the
 * ad only once it reports loaded.
 */
package ads.unity;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.f_2;

import query.AdSettings2;
import adapter.AdConfig;
import adapter.AdLoadCallback;

public class InterstitialLoader extends BaseAdLoader {
    /**
     * Field initializers run after the super constructor returns, so context here is the value
     * BaseAdLoader has just stored.
     */
    private InterstitialAd interstitialAd = new InterstitialAd(context);
    private InterstitialCallbacks listenerHolder;

    public InterstitialLoader(
        Context context, AdSettings2 adSettings, AdConfig adConfig,
        com.unity3d.scar.adapter.common.d_2 bridge, f_2 unityListener
    ) {
        super(context, adConfig, adSettings, bridge);

        this.interstitialAd.setAdUnitId(adConfig.getAdUnitId());
        this.listenerHolder = new InterstitialCallbacks(interstitialAd, unityListener);
    }

    @Override
    public void show(final Activity activity) {
        if(this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            this.unityListener.handleError(com.unity3d.scar.adapter.common.b_2.a(adConfig));
        }
    }

    @Override
    public void doLoad(AdLoadCallback loadCallback, AdRequest request) {
        // Listener and callback are set before loadAd, so events from this load reach the callback
        // of the current call.
        this.interstitialAd.setAdListener(listenerHolder.getAdListener());
        this.listenerHolder.setLoadCallback(loadCallback);
        this.interstitialAd.loadAd(request);
    }
}
