// Stand-in for the Google Mobile Ads SDK (stubs/): a rewarded ad; every load succeeds and every
// showing earns the reward below.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    // The stand-in's ad unit setting: the reward earned by watching an ad.
    public static final int REWARD_AMOUNT = 3;
    public static final String REWARD_TYPE = "attempts";

    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    // Answers on the main thread with a new ad.
    public static void load(Context context, String adUnitId, AdRequest adRequest,
            final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    // Reports the ad shown, then the reward, then the ad dismissed, on the main thread.
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                if (rewardListener != null) {
                    // Always earned here; the real SDK rewards only a user who watches enough of
                    // the ad.
                    rewardListener.onUserEarnedReward(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return REWARD_AMOUNT;
                        }

                        @Override
                        public String getType() {
                            return REWARD_TYPE;
                        }
                    });
                }
                if (callback != null) {
                    // Dismissed at once, with no user action.
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
