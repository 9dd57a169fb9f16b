/*
 * Provides a do-nothing handler for an ad MediaView callback, ignoring both the index and the
 * view.
 */
package com.solnovex.iptv.ui.screens.home

import com.google.android.gms.ads.nativead.MediaView

private object ContentRowAdMediaViewIgnored : Function2<Int, MediaView, Unit> {
    override fun invoke(
        index: Int,
        mediaView: MediaView
    ) {
    }
}
