/*
 * Provides a no-argument callback that moves focus to the trackbar when invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

internal class TrackbarFocusRequest26(
    private val trackbarFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        trackbarFocusRequester.requestFocus()
    }
}
