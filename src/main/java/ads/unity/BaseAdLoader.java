/*
 * Base for ad loaders; it holds the context, ad config, settings and a listener. loadAd wraps the
 * settings' ad string and the config's format in an AdInfo, builds an AdRequest carrying it, and
 * hands that request to the subclass's doLoad. With no settings, no request is built and
 * unityListener gets an error derived from the config.
 */
package ads.unity;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;

import query.AdSettings2;
import adapter.AdConfig;
import adapter.AdLoadCallback;
import adapter.AdShowable;

public abstract class BaseAdLoader implements AdShowable {
    protected Context context;
    protected AdConfig adConfig;
    protected AdSettings2 adSettings;
    protected com.unity3d.scar.adapter.common.d_2 unityListener;

    public BaseAdLoader(Context context, AdConfig adConfig, AdSettings2 adSettings, com.unity3d.scar.adapter.common.d_2 unityListener) {
        this.context = context;
        this.adConfig = adConfig;
        this.adSettings = adSettings;
        this.unityListener = unityListener;
    }

    public void loadAd(AdLoadCallback loadCallback) {
        // A null adSettings means there is no ad string to send, so doLoad is never reached and
        // the loadCallback passed in is never called.
        if (this.adSettings != null) {
            AdInfo adInfo = new AdInfo(adSettings.getAdString(), adConfig.getFormat());
            AdRequest request = new AdRequest.Builder().setAdInfo(adInfo).build();
            this.doLoad(loadCallback, request);
        } else {
            unityListener.handleError(com.unity3d.scar.adapter.common.b_2.g(adConfig));
        }
    }

    /**
     * Subclasses start the real load here; loadAd calls it only with a request that is already
     * built.
     */
    protected abstract void doLoad(AdLoadCallback callback, AdRequest request);
}
