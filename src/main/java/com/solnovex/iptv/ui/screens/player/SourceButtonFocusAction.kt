/*
 * Callback that moves focus to the source button each time it is invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

private class SourceButtonFocusAction(private val sourceButtonFocusRequester: FocusRequester) : () -> Unit {
    override fun invoke() = sourceButtonFocusRequester.requestFocus()
}
