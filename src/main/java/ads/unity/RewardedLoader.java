/*
 * Rewarded ad loader. The constructor creates the RewardedAd for the config's ad unit id along
 * with one RewardedCallbacks holder; doLoad records the caller's callback and loads with the
 * holder's load callback, and show presents a loaded ad with the holder's reward callback.
 */
package ads.unity;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.safedk.android.internal.special.SpecialsBridge;
import com.unity3d.scar.adapter.common.g_2;

import query.AdSettings2;
import adapter.AdConfig;
import adapter.AdLoadCallback;

public class RewardedLoader extends BaseAdLoader {
    private RewardedAd rewardedAd;
    private RewardedCallbacks callbackHolder;

    public RewardedLoader(
        Context context, AdSettings2 adSettings, AdConfig adConfig,
        com.unity3d.scar.adapter.common.d_2 bridge, g_2 unityListener
    ) {
        super(context, adConfig, adSettings, bridge);

        rewardedAd = new RewardedAd(context, adConfig.getAdUnitId());
        callbackHolder = new RewardedCallbacks(rewardedAd, unityListener);
    }

    @Override
    public void show(final Activity activity) {
        if(rewardedAd.isLoaded()) {
            // The ad is shown through SpecialsBridge.rewardedAdShow with the activity and the same
            // reward callback instance on every show.
            SpecialsBridge.rewardedAdShow(rewardedAd, activity, callbackHolder.getRewardedCallback());
        } else {
            // When the ad is not loaded, the error goes to the listener held by the base class,
            // not to the g_2 listener kept in the holder.
            unityListener.handleError(com.unity3d.scar.adapter.common.b_2.a(adConfig));
        }
    }

    @Override
    public void doLoad(AdLoadCallback loadCallback, AdRequest request) {
        this.callbackHolder.setLoadCallback(loadCallback);
        rewardedAd.loadAd(request, callbackHolder.getLoadCallback());
    }
}
