/*
 * Returns the ad object's identity hash as its list key, bypassing any hashCode override.
 */
package com.solnovex.iptv.ui.screens.home

import com.google.android.gms.ads.nativead.NativeAd

internal object NativeAdHashFunction : (NativeAd) -> Any {
    override fun invoke(nativeAd: NativeAd): Any = System.identityHashCode(nativeAd)
}
