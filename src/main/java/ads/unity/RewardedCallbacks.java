/*
 * Groups the two callback objects a rewarded ad uses: a load callback passed when loading and a
 * reward callback passed when showing. Each is created once per holder, and its getter returns
 * that same instance every time; setLoadCallback keeps the caller's callback from the latest load.
 */
package ads.unity;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.g_2;

import adapter.AdLoadCallback;

public class RewardedCallbacks {
    private RewardedAd rewardedAd;
    private g_2 unityListener;
    private AdLoadCallback loadCallback;

    /**
     * RewardedLoader.doLoad hands this instance to RewardedAd.loadAd.
     */
    private RewardedAdLoadCallback rewardedLoadListener = new RewardedAdLoadCallback() {};

    private RewardedAdCallback rewardedListener = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem reward) {
        }
    };

    public RewardedCallbacks(RewardedAd rewardedAd, g_2 unityListener) {
        this.rewardedAd = rewardedAd;
        this.unityListener = unityListener;
    }

    public RewardedAdCallback getRewardedCallback() {
        return rewardedListener;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return rewardedLoadListener;
    }

    public void setLoadCallback(AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
