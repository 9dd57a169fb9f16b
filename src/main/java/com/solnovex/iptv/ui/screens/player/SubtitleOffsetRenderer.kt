/*
 * Wraps a renderer so it renders against a position shifted by the shared subtitle offset.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ForwardingRenderer
import androidx.media3.exoplayer.Renderer

@OptIn(UnstableApi::class)
internal class SubtitleOffsetRenderer(
    renderer: Renderer,
    private val syncState: SubtitleSyncState,
) : ForwardingRenderer(renderer) {
    // Shifts the playback position seen by the text renderer by the current subtitle delay.
    override fun render(positionUs: Long, elapsedRealtimeUs: Long) {
        val offsetUs = syncState.currentOffsetUs()
        // An offset of 500000 µs turns position 2000000 into 1500000, so cues show later; any
        // result below zero is clamped to 0.
        val adjustedPositionUs = if (offsetUs == 0L) {
            positionUs
        } else {
            (positionUs - offsetUs).coerceAtLeast(0L)
        }
        super.render(adjustedPositionUs, elapsedRealtimeUs)
    }
}
