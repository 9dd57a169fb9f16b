/*
 * Loads Google Mobile Ads native ads into Compose state and draws one of them as a rounded tile.
 * rememberAdsBlocked reads a stored flag from the settings DataStore. rememberNativeAds uses that
 * flag to decide whether to request ads at all, and it keeps the loaded ads in a state list that
 * the calling screen reads. The caller passes one of those ads to NativeAdSlot, which builds a
 * NativeAdView with media and headline views once and fills them with the ad on each update. Ads
 * are destroyed when the loading effect is disposed, so a slot should not outlive the list it came
 * from.
 */
package com.solnovex.iptv.ui.components

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.skin.rememberSolnovexCardShape
import com.solnovex.iptv.util.ADS_BLOCKED_KEY
import com.solnovex.iptv.util.settingsDataStore
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import kotlinx.coroutines.flow.map

const val NATIVE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

@Composable
fun rememberAdsBlocked(): Boolean {
    val context = LocalContext.current
    // The flow is built once for this composition and is not rebuilt on recomposition; a missing
    // key counts as not blocked.
    val adsBlockedFlow = remember {
        context.settingsDataStore.data.map { prefs -> prefs[ADS_BLOCKED_KEY] ?: false }
    }
    // Until the DataStore emits, this returns false, so a loading effect may start and then be
    // disposed once a stored true arrives.
    return adsBlockedFlow.collectAsState(initial = false).value
}

@Composable
fun rememberNativeAds(adUnitId: String = NATIVE_AD_UNIT_ID, count: Int): List<NativeAd> {
    val context = LocalContext.current
    // The flag is read before the effect so that a blocked state keeps the DisposableEffect out of
    // composition.
    val blocked = rememberAdsBlocked()
    // Keyed only on adUnitId, so a change in count keeps the current list until the effect
    // restarts and clears it.
    val ads = remember(adUnitId) { mutableStateOf<List<NativeAd>>(emptyList()) }
    // When blocked, the effect is skipped, so it leaves composition and its onDispose destroys any
    // ads already loaded.
    if (blocked) return emptyList()

    DisposableEffect(adUnitId, count) {
        val loaded = mutableListOf<NativeAd>()
        // The SDK can deliver ads after disposal, and this flag lets such late ads be destroyed
        // instead of published.
        var disposed = false
        val adLoader = AdLoader.Builder(context, adUnitId)
            .forNativeAd { native ->
                if (disposed) {
                    native.destroy()
                    return@forNativeAd
                }
                loaded.add(native)
                // A new list copy is published on each arrival, so readers see 1, then 2, and so
                // on, and later additions never change a list they already hold.
                ads.value = loaded.toList()
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {}
            })
            .build()
        // The requested count is clamped, so 0 becomes 1 and 8 becomes 5.
        adLoader.loadAds(AdRequest.Builder().build(), count.coerceIn(1, 5))
        onDispose {
            disposed = true
            // Every ad delivered before disposal is destroyed here, and the state is emptied so no
            // caller keeps rendering a destroyed ad.
            loaded.forEach { it.destroy() }
            ads.value = emptyList()
        }
    }
    return ads.value
}

/**
 * Native ad tile with portrait/landscape aspect ratio.
 * isLandscape=true → 16:9, false → 2:3
 */
@Composable
fun NativeAdSlot(
    ad: NativeAd?,
    width: Dp,
    isLandscape: Boolean,
    isFocused: Boolean = false,
    onMediaViewReady: (MediaView) -> Unit = {}
) {
    // Skin-aware corner shape
    val adShape = rememberSolnovexCardShape(SolnovexSkin.radius.md)
    // Aspect: 16/9 landscape, 2/3 portrait
    val aspect = if (isLandscape) 16f / 9f else 2f / 3f
    // The tile height follows the width, so 160dp wide gives 240dp in portrait (2:3) or 90dp in
    // landscape (16:9).
    Column(modifier = Modifier.width(width)) {
        // The clip comes before the background so the surface fill takes the skin's rounded shape;
        // the border uses the same shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspect)
                .clip(adShape)
                .background(SolnovexSkin.colors.surface)
                // Focus ring only while focused
                .then(
                    if (isFocused) Modifier.border(3.dp, SolnovexSkin.colors.focusOutline, adShape)
                    else Modifier
                )
        ) {
            // With a null ad, only the empty surface box is drawn.
            if (ad != null) {
                // The factory builds the view tree once, and update runs again whenever the ad
                // changes.
                AndroidView(
                    factory = { ctx ->
                        val mediaView =
                            MediaView(ctx).apply {
                                layoutParams =
                                    FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT
                                    )
                            }
                        val headlineView =
                            TextView(ctx).apply {
                                setTextColor(android.graphics.Color.WHITE)
                                textSize = 13f
                                maxLines = 1
                                ellipsize = android.text.TextUtils.TruncateAt.END
                                setBackgroundColor(android.graphics.Color.argb(150, 0, 0, 0))
                                // setPadding takes pixels, while textSize above is in sp.
                                setPadding(20, 10, 20, 10)
                                layoutParams =
                                    FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        Gravity.BOTTOM
                                    )
                            }
                        val ctaView =
                            TextView(ctx).apply {
                                // This fixed label text is not an ad asset and is not registered
                                // with the NativeAdView.
                                text = "Reklam"
                                setTextColor(android.graphics.Color.WHITE)
                                textSize = 9f
                                setBackgroundColor(android.graphics.Color.argb(160, 0, 0, 0))
                                setPadding(14, 4, 14, 4)
                                layoutParams =
                                    FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        Gravity.TOP or Gravity.START
                                    ).apply { setMargins(12, 12, 0, 0) }
                            }
                        val adContainer =
                            FrameLayout(ctx).apply {
                                // The order of addView sets the drawing order, so the headline and
                                // label are drawn on top of the media.
                                addView(mediaView)
                                addView(headlineView)
                                addView(ctaView)
                            }
                        onMediaViewReady(mediaView)
                        NativeAdView(ctx).apply {
                            addView(
                                adContainer,
                                ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                            )
                            // Registering the asset views tells the ad view which children show
                            // the media and headline, and update then fills those same views.
                            setMediaView(mediaView)
                            setHeadlineView(headlineView)
                        }
                    },
                    update = { nativeAdView ->
                        (nativeAdView.headlineView as? TextView)?.text = ad.headline
                        nativeAdView.mediaView?.setMediaContent(ad.mediaContent)
                        nativeAdView.setNativeAd(ad)
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
