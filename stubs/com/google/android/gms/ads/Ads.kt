// Stand-in for Google Mobile Ads (play-services-ads is not served here): every request loads a
// blank ad that shows nothing and grants no reward.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
        const val ERROR_CODE_APP_ID_MISSING = 8
        const val ERROR_CODE_REQUEST_ID_MISMATCH = 10
        const val ERROR_CODE_INVALID_AD_STRING = 11
        const val ERROR_CODE_MEDIATION_NO_FILL = 9
    }
}

class LoadAdError(val code: Int, val message: String, val domain: String)

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
}

/** A banner: loads at once and stays blank. */
class AdView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        // Always loads here, never calling onAdFailedToLoad, unlike Mobile Ads.
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }
}
