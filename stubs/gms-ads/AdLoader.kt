// Stand-in for Google Mobile Ads' AdLoader, AdListener and LoadAdError in the form the app calls
// them (newer SDK: forNativeAd, onAdFailedToLoad(LoadAdError)); the served play-services-ads
// 19.0.1 lacks these members, and these classes take the place of its AdLoader and AdListener.
// No ad network is reached: a load hands back plain stand-in native ads (a headline, no media),
// or fails with "no fill" when the ad unit id is blank.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

/** Callbacks of an ad load. */
open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdClicked() {}
    open fun onAdImpression() {}
}

/** Why a load gave no ad. */
class LoadAdError(val code: Int, val message: String, val domain: String = "com.google.android.gms.ads") {
    override fun toString(): String = "LoadAdError($code, $message)"
}

/** Loads native ads for one ad unit. */
class AdLoader private constructor(
    private val adUnitId: String,
    private val onNativeAd: NativeAd.OnNativeAdLoadedListener?,
    private val listener: AdListener?,
) {
    @Volatile
    var isLoading: Boolean = false
        private set

    fun loadAd(request: AdRequest) = loadAds(request, 1)

    /** Delivers up to [maxNumberOfAds] (1..5) ads on the main thread, one callback each. */
    fun loadAds(request: AdRequest, maxNumberOfAds: Int) {
        isLoading = true
        Handler(Looper.getMainLooper()).post {
            isLoading = false
            if (adUnitId.isBlank()) {
                listener?.onAdFailedToLoad(LoadAdError(NO_FILL, "No fill"))
                return@post
            }
            repeat(maxNumberOfAds.coerceIn(1, 5)) { n ->
                onNativeAd?.onNativeAdLoaded(NativeAd(headline = "Sponsored ${n + 1}"))
                listener?.onAdLoaded()
            }
        }
    }

    class Builder(private val context: Context, private val adUnitId: String) {
        private var onNativeAd: NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = apply { onNativeAd = listener }
        fun withAdListener(listener: AdListener): Builder = apply { this.listener = listener }
        fun build(): AdLoader = AdLoader(adUnitId, onNativeAd, listener)
    }

    private companion object {
        const val NO_FILL = 3
    }
}
