package com.solnovex.iptv.ui.components

import android.content.Context

/** Opens the store listing, then notifies the caller. */
internal class OpenRatingAction(
    private val context: Context,
    private val onRateNow: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // The listing opens first; if this call throws, onRateNow never runs.
        openPlayStoreListing(context)
        onRateNow()
    }
}
