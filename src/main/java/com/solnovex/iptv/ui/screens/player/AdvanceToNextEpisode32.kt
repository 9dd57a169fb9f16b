/*
 * Wraps a next-episode advance as a no-argument callback, holding the season, episode, playback
 * callback and UI state it needs.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.State

internal class AdvanceToNextEpisode32(
    private val seasonNumber: Int?,
    private val episodeNumber: Int?,
    private val onPlayNext: (Int?, Int?, String, String, String) -> Unit,
    private val uiStateDelegate: State<PlayerUiState>
) : () -> Unit {
    override fun invoke() {
        // Forwards all four captured values unchanged, in constructor order.
        advanceToNextEpisode(
            seasonNumber,
            episodeNumber,
            onPlayNext,
            uiStateDelegate
        )
    }
}
