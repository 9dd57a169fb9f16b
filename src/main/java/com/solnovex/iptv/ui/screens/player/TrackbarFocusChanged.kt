/*
 * Handles trackbar focus changes by mirroring focus into shared state and, when focus leaves
 * during a scrub, committing the pending seek at once.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class TrackbarFocusChanged(
    private val commitControlsSeekNow: () -> Unit,
    private val trackbarFocusedDelegate: MutableState<Boolean>,
    private val isControlScrubbingDelegate: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        // Written on every change, gain or loss, so the flag matches the latest focus state.
        trackbarFocusedDelegate.value = state.isFocused
        // Leaving the trackbar while scrubbing applies the pending seek.
        if (!state.isFocused && isControlScrubbingDelegate.value) {
            commitControlsSeekNow()
        }
    }
}
