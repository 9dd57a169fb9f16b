// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead package (NativeAd,
// MediaView, NativeAdView), which the served play-services-ads 19.0.1 lacks: a plain ad with a
// headline and no media, and the two views the app lays it out in.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent

/** One loaded native ad. */
class NativeAd(val headline: String?, val mediaContent: MediaContent? = null) {
    @Volatile
    var isDestroyed: Boolean = false
        private set

    fun destroy() {
        isDestroyed = true
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

/** Where the ad's image or video is drawn (the stand-in ads have none). */
class MediaView(context: Context) : FrameLayout(context) {
    private var content: MediaContent? = null

    val mediaContent: MediaContent? get() = content

    fun setMediaContent(content: MediaContent?) {
        this.content = content
    }
}

/** The container the SDK tracks an ad's views in. */
class NativeAdView(context: Context) : FrameLayout(context) {
    private var media: MediaView? = null
    private var headline: View? = null
    private var ad: NativeAd? = null

    val mediaView: MediaView? get() = media
    val headlineView: View? get() = headline
    val nativeAd: NativeAd? get() = ad

    fun setMediaView(view: MediaView?) {
        media = view
    }

    fun setHeadlineView(view: View?) {
        headline = view
    }

    fun setNativeAd(ad: NativeAd) {
        this.ad = ad
    }
}
