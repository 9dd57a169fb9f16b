/*
 * Binds a fixed index to an ad callback, so each MediaView received is forwarded as (index,
 * mediaView).
 */
package com.solnovex.iptv.ui.screens.home

import com.google.android.gms.ads.nativead.MediaView

private class ContentRowAdMediaViewReady(
    private val onAdMediaViewReady: (Int, MediaView) -> Unit,
    private val index: Int
) : Function1<MediaView, Unit> {
    override fun invoke(mediaView: MediaView) {
        onAdMediaViewReady(index, mediaView)
    }
}
