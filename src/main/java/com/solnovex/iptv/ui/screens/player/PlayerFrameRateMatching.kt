package com.solnovex.iptv.ui.screens.player

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Frame-rate matching as set in settings (per profile, frame_rate_matching_mode): "Off" leaves the
 * display alone; "Seamless only" lets the player ask for the stream's rate where the display takes
 * it without a blank (Media3's ONLY_IF_SEAMLESS); "Always" switches the display mode to the stream's
 * rate (playerFrameRateSync) and back when the player leaves (FrameRateRestore).
 */
@Composable
internal fun PlayerFrameRateMatching(viewModel: PlayerViewModel, exoPlayer: ExoPlayer, url: String?) {
    val activity = LocalContext.current as? Activity
    LaunchedEffect(url) {
        val mode = viewModel.context.settingsDataStore.data.first()[viewModel.profileManager.profileStringKey("frame_rate_matching_mode")]
        // The player and the window on their own thread, whichever thread the read came back on.
        withContext(Dispatchers.Main) {
            exoPlayer.videoChangeFrameRateStrategy = videoFrameRateStrategy(mode)
            if (mode == "Always" && url != null && activity != null) playerFrameRateSync(url, activity)
        }
    }
    DisposableEffect(activity) { FrameRateRestore(activity) }
}

/** The player's own frame-rate requests for [mode]: only "Seamless only" makes them. */
internal fun videoFrameRateStrategy(mode: String?): Int =
    if (mode == "Seamless only") C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_ONLY_IF_SEAMLESS else C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF
