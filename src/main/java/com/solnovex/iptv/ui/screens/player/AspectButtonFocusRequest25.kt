/*
 * Provides a no-argument callback that moves focus to the aspect button when invoked.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester

internal class AspectButtonFocusRequest25(
    private val aspectButtonFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        aspectButtonFocusRequester.requestFocus()
    }
}
