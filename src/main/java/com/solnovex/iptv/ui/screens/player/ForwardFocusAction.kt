/*
 * Callback that moves focus to the forward button each time it is invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

private class ForwardFocusAction(private val forwardButtonFocusRequester: FocusRequester) : () -> Unit {
    override fun invoke() = forwardButtonFocusRequester.requestFocus()
}
