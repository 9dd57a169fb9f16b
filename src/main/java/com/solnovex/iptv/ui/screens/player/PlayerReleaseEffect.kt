/*
 * Compose effect cleanup that tears down playback when the player leaves composition. It clears
 * PiP eligibility, cancels any pending seek job, marks the player released in an atomic flag and
 * in Compose state, and saves watch progress through the view model. It releases the ExoPlayer
 * last, so progress is read from a player that has not yet been released.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

import com.solnovex.iptv.util.PipController

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Job

internal class PlayerReleaseEffect(
    private val pipController: PipController,
    private val playerReleasedAtomic: AtomicBoolean,
    private val scope: DisposableEffectScope,
    private val controlsSeekJobDelegate: MutableState<Job?>,
    private val playerReleasedDelegate: MutableState<Boolean>,
    private val exoPlayer: ExoPlayer,
    private val viewModel: PlayerViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        // Clear PiP eligibility before the player is released.
        pipController.clearEligible()
        controlsSeekJobDelegate.value?.cancel()
        playerReleasedAtomic.set(true)
        playerReleasedDelegate.value = true
        runCatching {
            // An unknown or non-positive duration becomes 0, which later makes the percentage 0.
            val durationMs = exoPlayer.duration.takeIf { d -> d > 0 && d != C.TIME_UNSET } ?: 0L
            // Example: position 30_000 of duration 120_000 gives 25, and a position past the end
            // is clamped to 100.
            val percentage = if (durationMs > 0) {
                ((exoPlayer.currentPosition.toDouble() / durationMs.toDouble()) * 100.0).toInt().coerceIn(0, 100)
            } else {
                0
            }
            viewModel.saveProgress(
                currentPosition = exoPlayer.currentPosition,
                durationMs = durationMs,
                percentage = percentage,
                isPlaying = exoPlayer.isPlaying,
                playbackState = exoPlayer.playbackState,
            )
        }
        // Release still runs if saving progress threw, because each step has its own runCatching.
        runCatching { exoPlayer.release() }
    }
}
