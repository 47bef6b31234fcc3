// Stand-in for Google Mobile Ads' rewarded ad (play-services-ads is not served here): it loads at
// once, and showing it shows nothing and grants no reward.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class RewardedAd private constructor() {
    fun setServerSideVerificationOptions(options: ServerSideVerificationOptions) {}

    /**
     * Shows nothing and never calls the listener, so no reward is ever earned, unlike the real ad.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {}

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(RewardedAd()) }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: Any)
}

class ServerSideVerificationOptions private constructor(val customData: String?) {
    class Builder {
        private var customData: String? = null
        fun setCustomData(data: String) = apply { customData = data }
        fun build() = ServerSideVerificationOptions(customData)
    }
}
