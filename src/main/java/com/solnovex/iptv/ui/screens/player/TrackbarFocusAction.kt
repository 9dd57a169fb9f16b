/*
 * Callback that moves focus to the trackbar each time it is invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

private class TrackbarFocusAction(private val trackbarFocusRequester: FocusRequester) : () -> Unit {
    override fun invoke() = trackbarFocusRequester.requestFocus()
}
