/*
 * A handler that takes an item index and an ads MediaView and does nothing.
 */
package com.solnovex.iptv.ui.screens.home

import com.google.android.gms.ads.nativead.MediaView

internal object HomeRowsMediaViewHandler : (Int, MediaView) -> Unit {
    override fun invoke(itemIndex: Int, it: MediaView) {}
}
