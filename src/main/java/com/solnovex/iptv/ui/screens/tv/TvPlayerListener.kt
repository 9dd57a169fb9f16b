/*
 * Reacts to ExoPlayer events for the TV screen by writing into Compose state that the screen
 * creates and passes in. Playback state changes start or clear a buffering timestamp, and reaching
 * READY resets the retry counter. Errors either jump back to the live edge or launch a retry on
 * the main thread that resolves the stream URL again and prepares it. Track and video size changes
 * record the selected formats and set both player views to fit. Every callback returns early once
 * isPlayerReleased is true, and release cancels any retry still pending.
 */
package com.solnovex.iptv.ui.screens.tv

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal class TvPlayerListener(
        private val isPlayerReleased: MutableState<Boolean>,
        private val bufferingStartMs: MutableLongState,
        private val playerRetryCount: MutableIntState,
        private val exoPlayer: ExoPlayer,
        private val currentStreamUrl: State<String?>,
        private val viewModel: TvViewModel,
        private val playingChannelId: MutableState<String?>,
        private val uiState: State<TvUiState>,
        private val lastPreparedStreamUrl: MutableState<String?>,
        private val iptvHlsFactory: HlsMediaSource.Factory,
        private val miniPlayerView: MutableState<PlayerView?>,
        private val fullPlayerView: MutableState<PlayerView?>,
        private val videoFormat: MutableState<Format?>,
        private val audioFormat: MutableState<Format?>
) : Player.Listener {

    // One scope for all retries; a new error cancels the retry still in flight.
    private val retryScope = MainScope()
    /**
     * Holds the latest retry that was launched, so that the next error can cancel it before
     * starting another.
     */
    private var retryJob: Job? = null

    /** Stops the retry still in flight, once the listener is detached. */
    fun release() {
        retryScope.cancel()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (isPlayerReleased.value) return
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Only set start time once per buffering episode
                if (bufferingStartMs.longValue == 0L) {
                    bufferingStartMs.longValue = SystemClock.elapsedRealtime()
                }
            }
            Player.STATE_READY -> {
                // Playing — clear error state
                bufferingStartMs.longValue = 0L
                // READY is the only place the counter returns to zero, so errors that keep failing
                // before playback is ready use up the retries.
                playerRetryCount.intValue = 0
            }
            Player.STATE_ENDED, Player.STATE_IDLE -> {
                bufferingStartMs.longValue = 0L
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (isPlayerReleased.value) return
        val streamUrl = currentStreamUrl.value ?: return

        // Special case: behind live window → seek to live edge
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            System.err.println("[IPTV] Behind live window — seeking to live edge")
            bufferingStartMs.longValue = 0L
            exoPlayer.seekToDefaultPosition()
            exoPlayer.prepare()
            return
        }

        // Max retry limit
        playerRetryCount.intValue++
        if (playerRetryCount.intValue > 5) {
            System.err.println("[IPTV] Playback failed after 5 retries: ${error.message}")
            bufferingStartMs.longValue = 0L
            return
        }

        System.err.println(
                "[IPTV] Playback error (attempt ${playerRetryCount.intValue}): ${error.message}"
        )
        bufferingStartMs.longValue = 0L

        // Resolve a fresh URL, falling back to the current one, and prepare it again.
        retryJob?.cancel()
        retryJob = retryScope.launch {
            val resolved = resolveStreamFresh(viewModel, playingChannelId, uiState) ?: streamUrl
            // The resolve swallows cancellation, so a retry given up during it stops here.
            ensureActive()
            // Set just before prepareStream is handed the same URL, so it names the stream the
            // player is about to load.
            lastPreparedStreamUrl.value = resolved
            prepareStream(exoPlayer, iptvHlsFactory, isPlayerReleased, resolved)
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (isPlayerReleased.value) return
        // Both views are set to fit whatever the new size is, and a view that is null at that
        // moment is skipped.
        miniPlayerView.value?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        fullPlayerView.value?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

    // Record the formats of the selected video/audio tracks.
    override fun onTracksChanged(tracks: Tracks) {
        if (isPlayerReleased.value) return
        // Only tracks that are selected, inside groups that are selected, are recorded. If several
        // selected tracks share a type, the last one in loop order wins, and types other than
        // video and audio are ignored.
        for (group in tracks.groups) {
            if (!group.isSelected) continue
            for (i in 0 until group.length) {
                if (!group.isTrackSelected(i)) continue
                val trackFormat = group.getTrackFormat(i)
                when (group.type) {
                    C.TRACK_TYPE_VIDEO -> videoFormat.value = trackFormat
                    C.TRACK_TYPE_AUDIO -> audioFormat.value = trackFormat
                }
            }
        }
    }
}
