/*
 * Shows a looping YouTube trailer in Compose after a delay. When the key changes, the state is
 * reset and the code waits delayMs, then extracts stream URLs on the IO dispatcher. Only a found
 * video URL reveals the player. Inside the visible block, an ExoPlayer is built and given either a
 * merged video-plus-audio source or a single item. It is released when that block leaves
 * composition.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.api.InAppYouTubeExtractor
import com.solnovex.iptv.data.api.YoutubeChunkedDataSourceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
fun TrailerPlayer(
    youtubeKey: String,
    modifier: Modifier = Modifier,
    delayMs: Long = 3000L,
    soundEnabled: Boolean = true,
) {
    val context = LocalContext.current
    var shouldPlay by remember { mutableStateOf(false) }
    var streamUrl by remember { mutableStateOf<String?>(null) }
    var audioUrl by remember { mutableStateOf<String?>(null) }

    // Keyed on youtubeKey, so a new key cancels any pending wait or extraction and restarts it.
    // The resets hide the player first.
    LaunchedEffect(youtubeKey) {
        shouldPlay = false
        streamUrl = null
        audioUrl = null
        
        delay(delayMs)
        
        // Any extraction exception is swallowed, and a null result leaves both URLs null. Either
        // way streamUrl stays null and the trailer never appears.
        withContext(Dispatchers.IO) {
            try {
                val extractor = InAppYouTubeExtractor()
                val result = extractor.extractPlaybackSource("${BuildConfig.YOUTUBE_BASE_URL}watch?v=$youtubeKey")
                if (result != null) {
                    streamUrl = result.videoUrl
                    audioUrl = result.audioUrl
                }
            } catch (e: Exception) {
                // Ignore
            }
        }

        if (streamUrl != null) {
            shouldPlay = true
        }
    }

    // Both flags must hold. When the content fades out it leaves composition, which triggers the
    // player disposal below.
    AnimatedVisibility(
        visible = shouldPlay && streamUrl != null,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(1000)),
        exit = fadeOut()
    ) {
        // soundEnabled is read only when the player is created. A later change has no effect until
        // youtubeKey changes or the content re-enters composition.
        val exoPlayer = remember(youtubeKey) {
            ExoPlayer.Builder(context).build().apply {
                volume = if (soundEnabled) 0.5f else 0f
                repeatMode = Player.REPEAT_MODE_ALL
                playWhenReady = true
            }
        }

        LaunchedEffect(streamUrl, audioUrl, youtubeKey) {
            if (streamUrl != null) {
                // A null or blank audio URL falls back to playing the video URL alone as one media
                // item.
                if (audioUrl != null && audioUrl!!.isNotBlank()) {
                    // Separate video and audio streams are merged into one source
                    val factory = DefaultMediaSourceFactory(YoutubeChunkedDataSourceFactory())
                    val videoSource = factory.createMediaSource(MediaItem.fromUri(streamUrl!!))
                    val audioSource = factory.createMediaSource(MediaItem.fromUri(audioUrl!!))
                    exoPlayer.setMediaSource(MergingMediaSource(videoSource, audioSource))
                } else {
                    exoPlayer.setMediaItem(MediaItem.fromUri(streamUrl!!))
                }
                // prepare starts loading. Because playWhenReady was set at build time, playback
                // begins automatically and loops under REPEAT_MODE_ALL.
                exoPlayer.prepare()
            }
        }

        // stop and then release run when this content is disposed or a different player instance
        // replaces this one.
        DisposableEffect(exoPlayer) {
            onDispose {
                exoPlayer.stop()
                exoPlayer.release()
            }
        }

        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    player = exoPlayer
                    useController = false
                    // Zoom fills the view and crops any overflow. The transparent shutter and kept
                    // content avoid showing an opaque frame when the player resets.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    setShutterBackgroundColor(android.graphics.Color.TRANSPARENT)
                    setKeepContentOnPlayerReset(true)
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
