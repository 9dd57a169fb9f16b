/*
 * Provides a no-argument callback that moves focus to the subtitle button when invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

internal class SubtitleButtonFocusRequest34(
    private val subtitleButtonFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        subtitleButtonFocusRequester.requestFocus()
    }
}
