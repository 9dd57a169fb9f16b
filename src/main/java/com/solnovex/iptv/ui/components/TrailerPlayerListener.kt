/*
 * Passes YouTube player events to Compose-side callbacks for a trailer. Each callback is wrapped
 * in a State and read only when its event fires, so one listener instance keeps calling the newest
 * lambda across recompositions. On ready, the onReady callback's Boolean decides between starting
 * playback and merely cueing the video. State changes, the current second, the duration and errors
 * are forwarded unchanged.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.State

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class TrailerPlayerListener(
    private val youtubeKey: String,
    private val onReadyCb: State<(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer) -> Boolean>,
    private val onStateChangeCb: State<(PlayerConstants.PlayerState) -> Unit>,
    private val onSecondCb: State<(Float) -> Unit>,
    private val onDurationCb: State<(Float) -> Unit>,
    private val onErrorCb: State<() -> Unit>
) : AbstractYouTubePlayerListener() {
    override fun onReady(youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer) {
        val isViewInitialized = onReadyCb.value(youTubePlayer)
        // loadVideo starts playing from 0 seconds, while cueVideo only prepares the video at 0
        // seconds and waits for a play call.
        if (isViewInitialized) {
            youTubePlayer.loadVideo(youtubeKey, 0f)
        } else {
            youTubePlayer.cueVideo(youtubeKey, 0f)
        }
    }
    override fun onStateChange(
        youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer,
        state: PlayerConstants.PlayerState
    ) {
        onStateChangeCb.value(state)
    }
    override fun onCurrentSecond(
        youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer,
        second: Float
    ) {
        onSecondCb.value(second)
    }
    override fun onVideoDuration(
        youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer,
        duration: Float
    ) {
        onDurationCb.value(duration)
    }
    override fun onError(
        youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer,
        error: PlayerConstants.PlayerError
    ) {
        // The specific PlayerError is dropped, so the callback learns only that some error
        // occurred.
        onErrorCb.value()
    }
}
