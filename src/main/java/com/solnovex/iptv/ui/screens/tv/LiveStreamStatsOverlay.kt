/*
 * Shows a live playback stats panel for an ExoPlayer and a row of clickable hint chips.
 * LiveStreamStatsOverlay registers player listeners that feed atomic counters and Compose state. A
 * once-per-second loop copies those counters and other player readings into state, and the body
 * formats that state into lines drawn by StatsLine. Frame rate and bitrate fall back to values
 * declared in the Format when nothing is measured, and to an "unknown" string otherwise.
 * FullscreenToolsHint lays out ToolsChip items, and formatMbps supplies the shared bitrate text.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Format
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.video.VideoFrameMetadataListener
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.theme.videoText
import com.solnovex.iptv.ui.theme.videoTextSecondary
import com.solnovex.iptv.util.localStrings
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay

/** Compact live-stream stats overlay. */
@Composable
fun LiveStreamStatsOverlay(
    player: ExoPlayer,
    format: Format?,
    modifier: Modifier = Modifier,
) {
    val strings = localStrings.current
    // Counters are atomics because listener callbacks can run outside the composition thread.
    // Keying on player means a new player starts from zero.
    val frameCounter = remember(player) { AtomicInteger(0) }
    val droppedCounter = remember(player) { AtomicInteger(0) }
    // Compose state read by the body below; every value here resets when the player instance
    // changes.
    var measuredFps by remember(player) { mutableIntStateOf(0) }
    var droppedTotal by remember(player) { mutableIntStateOf(0) }
    var bandwidthBps by remember(player) { mutableLongStateOf(0L) }
    var bufferedMs by remember(player) { mutableLongStateOf(0L) }
    var videoWidth by remember(player) { mutableIntStateOf(0) }
    var videoHeight by remember(player) { mutableIntStateOf(0) }

    // Listeners are added when the effect starts and removed in onDispose, so a replaced player or
    // a closed overlay stops feeding these counters.
    DisposableEffect(player) {
        // Counts rendered frames; sampled once per second for the FPS readout.
        val frameListener = VideoFrameMetadataListener { _, _, _, _ ->
            frameCounter.incrementAndGet()
        }
        val analyticsListener = object : AnalyticsListener {
            override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
                // Each estimate overwrites the last one, so the readout shows the latest network
                // estimate in bits per second.
                bandwidthBps = bitrateEstimate
            }

            override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
                // Drops accumulate and are never reset, so the readout is a running total for this
                // player, unlike the per-second FPS value.
                droppedCounter.addAndGet(droppedFrames)
            }
        }
        player.setVideoFrameMetadataListener(frameListener)
        player.addAnalyticsListener(analyticsListener)
        onDispose {
            player.clearVideoFrameMetadataListener(frameListener)
            player.removeAnalyticsListener(analyticsListener)
        }
    }

    LaunchedEffect(player) {
        while (true) {
            // getAndSet(0) returns the frames counted since the previous tick and clears the
            // counter. With a one-second delay, 25 frames gives 25 fps. The first tick usually
            // reads 0, so the declared rate is shown at first.
            measuredFps = frameCounter.getAndSet(0)
            droppedTotal = droppedCounter.get()
            // Buffer and video size have no listener here and are polled on each tick instead.
            bufferedMs = player.totalBufferedDuration
            videoWidth = player.videoSize.width
            videoHeight = player.videoSize.height
            delay(1000)
        }
    }

    // Positive values only: Format uses -1 (NO_VALUE) for an unknown frame rate.
    val declaredFrameRate = format?.frameRate?.takeIf { it > 0 }
    val fpsText = when {
        measuredFps > 0 -> measuredFps.toString()
        // Whole frames only, with Locale.US for stable digits; for example, 29.97 becomes "30".
        declaredFrameRate != null -> "%.0f".format(Locale.US, declaredFrameRate)
        else -> strings.liveStatsUnknown
    }
    // Takes the first positive of the average, peak and plain bitrate, in that order. The result
    // is null when the format is null or none of them is known.
    val declaredBitrate = format?.let { fmt ->
        listOf(fmt.averageBitrate, fmt.peakBitrate, fmt.bitrate).firstOrNull { it > 0 }
    }
    // Size stays 0×0 until the first tick and while no video is rendered.
    val resolutionText = if (videoWidth > 0 && videoHeight > 0) {
        "${videoWidth}×${videoHeight}"
    } else {
        strings.liveStatsUnknown
    }
    // For example, "video/avc" becomes "AVC". A missing mime type yields an empty string, which is
    // then dropped from the headline.
    val codecText = format?.sampleMimeType?.substringAfter("/")?.uppercase(Locale.ROOT).orEmpty()
    val headline = listOf(resolutionText, codecText).filter { it.isNotBlank() }.joinToString("  ")

    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.72f), RoundedCornerShape(10.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            text = headline,
            color = videoText,
            style = SolnovexSkin.typography.caption.copy(fontSize = 13.sp),
        )
        StatsLine(strings.liveStatsFps, fpsText)
        // The declared bitrate is an Int, so it is widened before formatting.
        StatsLine(strings.liveStatsBitrate, declaredBitrate?.let { formatMbps(it.toLong()) } ?: strings.liveStatsUnknown)
        StatsLine(
            strings.liveStatsNetwork,
            if (bandwidthBps > 0) formatMbps(bandwidthBps) else strings.liveStatsUnknown,
        )
        StatsLine(strings.liveStatsDropped, droppedTotal.toString())
        // Milliseconds to seconds with one decimal; for example, 1500 ms shows as "1.5 s".
        StatsLine(strings.liveStatsBuffer, "%.1f s".format(Locale.US, bufferedMs / 1000f))
    }
}

@Composable
internal fun StatsLine(label: String, value: String) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "$label:",
            color = videoTextSecondary,
            style = SolnovexSkin.typography.caption.copy(fontSize = 12.sp),
        )
        Text(
            text = value,
            color = videoText,
            style = SolnovexSkin.typography.caption.copy(fontSize = 12.sp),
        )
    }
}

/** Row of hint chips for the fullscreen tools; the programs chip is shown only when a handler is given. */
@Composable
fun FullscreenToolsHint(
    statsHighlighted: Boolean,
    onStats: () -> Unit,
    onChannels: () -> Unit,
    modifier: Modifier = Modifier,
    onPrograms: (() -> Unit)? = null,
) {
    val strings = localStrings.current
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Only the stats chip can be highlighted; the other chips always use the dim style.
        ToolsChip("◀  " + strings.liveStatsHintStats, highlighted = statsHighlighted, onClick = onStats)
        ToolsChip(strings.liveStatsHintSources + "  ▶", highlighted = false, onClick = onChannels)
        if (onPrograms != null) {
            ToolsChip(strings.liveStatsHintPrograms, highlighted = false, onClick = onPrograms)
        }
    }
}

@Composable
private fun ToolsChip(
    text: String,
    highlighted: Boolean,
    onClick: () -> Unit,
) {
    Text(
        text = text,
        color = if (highlighted) videoText else videoTextSecondary,
        style = SolnovexSkin.typography.caption.copy(fontSize = 12.sp),
        modifier = Modifier
            .background(
                Color.Black.copy(alpha = if (highlighted) 0.82f else 0.62f),
                RoundedCornerShape(999.dp),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

/**
 * Divides bits per second by one million and keeps one decimal, using Locale.US for a dot
 * separator; for example, 4_500_000 becomes "4.5 Mbps".
 */
internal fun formatMbps(bitsPerSecond: Long): String = "%.1f Mbps".format(Locale.US, bitsPerSecond / 1_000_000f)
