/*
 * Callback that moves focus to the rewind button each time it is invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

private class RewindFocusAction(private val rewindButtonFocusRequester: FocusRequester) : () -> Unit {
    override fun invoke() = rewindButtonFocusRequester.requestFocus()
}
