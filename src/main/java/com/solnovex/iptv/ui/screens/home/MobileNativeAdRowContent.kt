/*
 * Adds one lazy-list item per native ad, each drawn by NativeAdSlot at the given width and keyed
 * through NativeAdHashFunction.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.unit.Dp

import com.solnovex.iptv.ui.components.NativeAdSlot
import com.google.android.gms.ads.nativead.NativeAd

internal class MobileNativeAdRowContent(
    private val mobileNativeAds: List<NativeAd>,
    private val mobileItemWidth: Dp,
    private val usePosterCards: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The third argument is the inverse of usePosterCards, so poster mode passes false.
        scope.items(mobileNativeAds, key = NativeAdHashFunction) { nativeAd ->
            NativeAdSlot(
                nativeAd,
                mobileItemWidth,
                !usePosterCards
            )
        }
    }
}
