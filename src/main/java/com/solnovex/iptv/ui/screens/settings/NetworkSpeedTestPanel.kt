/*
 * Draws a network speed-test panel entirely from one SpeedTestState snapshot, with no state of its
 * own beyond animations. SpeedTestCard stacks four parts: a sweep gauge showing the current Mbps,
 * a two-column grid of metric tiles, a phase progress bar, and a one-line footer naming the
 * connection and server. The gauge maps Mbps onto a log scale. The tiles format each number and
 * colour it by threshold. The footer joins whichever network facts are present. Labels come from
 * the localized Strings table read from localStrings.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.solnovex.iptv.data.repository.NetworkTransport
import com.solnovex.iptv.data.repository.SpeedTestPhase
import com.solnovex.iptv.data.repository.SpeedTestState
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.Strings
import com.solnovex.iptv.util.localStrings

import java.util.Locale

import kotlin.math.ln
import kotlin.math.max

// Metric accent dots / gauge colors: download, upload, and the three latency tiers.
private val DownColor = Color(0xFF38BDF8)
private val UpColor = Color(0xFFA78BFA)
private val GoodColor = Color(0xFF00D588)
private val WarnColor = Color(0xFFFFB454)
private val BadColor = Color(0xFFFF8A8A)

/** One labeled stat tile in the metrics grid. */
private data class Metric(val label: String, val value: String?, val unit: String, val accent: Color)

/**
 * Null means no measurement yet and gets the neutral text colour. Under 40 ms is good, 40 up to
 * (but not including) 100 is a warning, and 100 or more is bad. Because the bounds are strict,
 * exactly 40 ms is already a warning.
 */
private fun latencyColor(ms: Double?): Color = when {
    ms == null -> textSecondary
    ms < 40 -> GoodColor
    ms < 100 -> WarnColor
    else -> BadColor
}

/**
 * Speedometer-style network speed test:
 *  - a sweep gauge with a big live Mbps figure that animates during the test,
 *  - a grid of numeric metrics (down / up / ping / jitter / loss / data),
 *  - a phase progress bar + a one-line connection/target summary.
 *
 * Stateless — everything is driven by [state].
 */
@Composable
fun SpeedTestCard(
    state: SpeedTestState,
    modifier: Modifier = Modifier,
) {
    // Localized string table for the current composition, used here only to build the footer text.
    val s = localStrings.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Hero: speedometer on the left, live metric grid on the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The gauge has a fixed size, and the grid's weight(1f) gives it all of the row's
            // remaining width.
            SpeedGauge(state, gaugeSize = 150.dp)
            Spacer(Modifier.width(16.dp))
            MetricGrid(state, modifier = Modifier.weight(1f))
        }

        // Phase progress bar + percentage.
        PhaseBar(state)

        // Small footer line: connection + server (joined with "  ·  ").
        val footer = infoLine(s, state)
        // infoLine returns an empty string when no connection or server facts are known, so the
        // footer is left out entirely.
        if (footer.isNotBlank()) {
            Text(
                text = footer,
                color = textSecondary,
                style = SolnovexTypography.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** Sweep gauge: a faint 270° track with a gradient arc filled to the current value. */
@Composable
private fun SpeedGauge(state: SpeedTestState, gaugeSize: Dp) {
    val s = localStrings.current
    // The arrow icon, accent colour and caption switch to upload styling only during the UPLOAD
    // phase.
    val uploading = state.phase == SpeedTestPhase.UPLOAD
    // While measuring, the live sample is preferred, with the phase's finished result as a
    // fallback. Every other phase, including DONE, shows the final download figure, so upload
    // never stays on the gauge after its phase ends.
    val value: Double? = when (state.phase) {
        SpeedTestPhase.DOWNLOAD -> state.liveMbps ?: state.downloadMbps
        SpeedTestPhase.UPLOAD -> state.liveMbps ?: state.uploadMbps
        else -> state.downloadMbps
    }
    val accent = if (uploading) UpColor else DownColor
    // With no value the target is 0, which leaves just the empty track.
    val target = value?.let { gaugeFraction(it) } ?: 0f
    // Each time the target changes, the arc glides to it over 350 ms instead of jumping.
    val animated by animateFloatAsState(target, tween(durationMillis = 350), label = "speedGauge")
    val track = Tint(0.10f)

    Box(contentAlignment = Alignment.Center, modifier = Modifier.size(gaugeSize)) {
        Canvas(Modifier.size(gaugeSize)) {
            // The stroke is 7% of the smaller side, and the arc rectangle is inset by half a
            // stroke so the thick line is not clipped. At 150 dp that gives a 10.5 dp stroke and a
            // 5.25 dp inset.
            val stroke = size.minDimension * 0.07f
            val inset = stroke / 2f
            val arcSize = Size(size.width - stroke, size.height - stroke)
            val topLeft = Offset(inset, inset)
            // Compose angles run clockwise from 3 o'clock, so starting at 135° and sweeping 270°
            // goes from bottom-left over the top to bottom-right, leaving a 90° gap at the bottom.
            drawArc(
                color = track,
                startAngle = 135f,
                sweepAngle = 270f,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = Stroke(width = stroke, cap = StrokeCap.Round),
            )
            // When the fraction is zero the filled arc is not drawn, so only the track shows.
            if (animated > 0f) {
                // The sweep gradient is centred on the canvas and fades the accent to 55% alpha at
                // its ends.
                drawArc(
                    brush = Brush.sweepGradient(
                        colors = listOf(accent.copy(alpha = 0.55f), accent, accent.copy(alpha = 0.55f)),
                    ),
                    startAngle = 135f,
                    sweepAngle = animated * 270f,
                    useCenter = false,
                    topLeft = topLeft,
                    size = arcSize,
                    style = Stroke(width = stroke, cap = StrokeCap.Round),
                )
            }
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                imageVector = if (uploading) Icons.Filled.ArrowUpward else Icons.Filled.ArrowDownward,
                contentDescription = null,
                tint = accent,
                modifier = Modifier.size(16.dp),
            )
            Text(
                text = value?.let { formatMbps(it) } ?: "—",
                color = textPrimary,
                style = SolnovexTypography.heroTitle.copy(
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                ),
                maxLines = 1,
            )
            Text("Mbps", color = textSecondary, style = SolnovexTypography.caption)
            Text(
                text = if (uploading) s.speedTestUpload else s.speedTestDownload,
                color = accent,
                style = SolnovexTypography.caption,
            )
        }
    }
}

/** Grid of numeric metric tiles, two per row — one labeled value per cell. */
@Composable
private fun MetricGrid(state: SpeedTestState, modifier: Modifier = Modifier) {
    val s = localStrings.current
    // The "%%" escape produces a literal percent sign, so 0.25 becomes "0.3%". With no percentage,
    // the "unavailable" text appears only once the test is DONE and packets were actually sent.
    // Otherwise the value is null and the tile shows a dash.
    val loss = state.packetLossPercent?.let { String.format(Locale.US, "%.1f%%", it) }
        ?: if (state.phase == SpeedTestPhase.DONE && state.packetsSent > 0) s.speedTestUnavailable else null
    // Download and upload bytes are summed; a total of zero is treated as no data, and the tile
    // shows a dash.
    val data = (state.downloadedBytes + state.uploadedBytes).takeIf { it > 0 }?.let { formatBytes(it) }

    val metrics = listOf(
        Metric(s.speedTestDownload, state.downloadMbps?.let { formatMbps(it) }, "Mbps", DownColor),
        Metric(s.speedTestUpload, state.uploadMbps?.let { formatMbps(it) }, "Mbps", UpColor),
        Metric(s.speedTestPing, state.pingMs?.let { formatMs(it) }, "ms", latencyColor(state.pingMs)),
        Metric(s.speedTestJitter, state.jitterMs?.let { formatMs(it) }, "ms", latencyColor(state.jitterMs?.times(3))),
        Metric(s.speedTestPacketLoss, loss, if (state.packetsSent > 0) s.speedTestPackets(state.packetsReceived, state.packetsSent) else "", when {
            // Loss colours: under 1% is good, 1% up to (but not including) 3% is a warning, and 3%
            // or more is bad.
            state.packetLossPercent == null -> textSecondary
            state.packetLossPercent < 1.0 -> GoodColor
            state.packetLossPercent < 3.0 -> WarnColor
            else -> BadColor
        }),
        Metric(s.speedTestDataUsed, data, "", textSecondary),
    )
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The six metrics chunked in twos give three rows, and weight(1f) makes the two tiles in a
        // row equal width.
        for (row in metrics.chunked(2)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { m ->
                    MetricTile(metric = m, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun MetricTile(metric: Metric, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Tint(0.05f))
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(metric.accent)
            )
            Spacer(Modifier.width(6.dp))
            Text(
                metric.label,
                color = textSecondary,
                style = SolnovexTypography.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.height(2.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                metric.value ?: "—",
                color = textPrimary,
                style = SolnovexTypography.cardTitle.copy(fontWeight = FontWeight.Bold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The unit is shown only next to a real value, so a dash placeholder never carries a
            // unit.
            if (metric.unit.isNotBlank() && metric.value != null) {
                Spacer(Modifier.width(4.dp))
                Text(
                    metric.unit,
                    color = textSecondary,
                    style = SolnovexTypography.caption,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** Phase progress bar with a label and percentage. */
@Composable
private fun PhaseBar(state: SpeedTestState) {
    val s = localStrings.current
    // Progress is clamped to 0..1 because it becomes a width fraction below. The percentage text
    // uses the raw, unclamped value.
    val animated by animateFloatAsState(state.progress.coerceIn(0f, 1f), tween(300), label = "speedPhase")
    val accent = when (state.phase) {
        SpeedTestPhase.UPLOAD -> UpColor
        SpeedTestPhase.FAILED -> BadColor
        SpeedTestPhase.DONE -> GoodColor
        else -> DownColor
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                phaseLabel(s, state.phase),
                color = if (state.phase == SpeedTestPhase.FAILED) BadColor else textPrimary,
                style = SolnovexTypography.body,
            )
            // The percentage appears only while the test is running; finished or failed states
            // show just the label.
            if (state.running) {
                Text(
                    "${(state.progress * 100).toInt()}%",
                    color = textSecondary,
                    style = SolnovexTypography.caption,
                )
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(5.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Tint(0.10f))
        ) {
            // The inner bar fills the animated fraction of the track's width.
            Box(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(animated)
                    .background(accent)
            )
        }
    }
}

private fun formatBytes(bytes: Long): String = when {
    // These are decimal (1000-based) units. For example, 1_500_000 becomes "1.5 MB", and 999 bytes
    // rounds to "1 KB".
    bytes >= 1_000_000_000 -> String.format(Locale.US, "%.2f GB", bytes / 1_000_000_000.0)
    bytes >= 1_000_000 -> String.format(Locale.US, "%.1f MB", bytes / 1_000_000.0)
    else -> String.format(Locale.US, "%.0f KB", bytes / 1000.0)
}

/**
 * Fewer decimals are shown as the value grows: 123.4 gives "123", 45.67 gives "45.7", and 3.4
 * gives "3.40". Locale.US keeps the decimal point a dot.
 */
private fun formatMbps(v: Double): String = when {
    v >= 100 -> String.format(Locale.US, "%.0f", v)
    v >= 10 -> String.format(Locale.US, "%.1f", v)
    else -> String.format(Locale.US, "%.2f", v)
}

/**
 * From 10 ms up, whole numbers are shown (12.6 gives "13"); below that, one decimal (8.3 stays
 * "8.3").
 */
private fun formatMs(v: Double): String =
    if (v >= 10) String.format(Locale.US, "%.0f", v)
    else String.format(Locale.US, "%.1f", v)

/**
 * Map a Mbps value onto the gauge's 0..1 fraction using a log scale
 * (1000 Mbps fills the gauge).
 */
private fun gaugeFraction(mbps: Double): Float {
    // Negative input is clamped to 0. Dividing ln(v+1) by ln(1001) sends 0 to 0 and 1000 to 1. For
    // example, 30 Mbps gives about 3.43 / 6.91 ≈ 0.50 and fills half the gauge, and 100 Mbps gives
    // about 0.67; anything above 1000 is capped at full.
    val v = max(mbps, 0.0)
    return (ln(v + 1.0) / ln(1001.0)).toFloat().coerceIn(0f, 1f)
}

// --- Pure display helpers (no Compose state) ---

private fun infoLine(s: Strings, state: SpeedTestState): String {
    val parts = buildList {
        // A transport of NONE is left out instead of being labelled.
        state.local?.transport
            ?.takeIf { it != NetworkTransport.NONE }
            ?.let { add(transportLabel(s, it)) }
        state.internet?.isp?.let { add(it) }
        state.internet?.ipv4?.let { add(it) }
        (state.serverLabel ?: state.internet?.colo?.let { colo ->
            state.internet?.coloCity?.let { "Cloudflare · $it" } ?: "Cloudflare · $colo"
        })?.let { add(it) }
    }
    // An empty parts list joins to an empty string, which SpeedTestCard treats as "no footer".
    return parts.joinToString("  ·  ")
}

/**
 * This is an exhaustive when over the enum with no else branch, so adding a phase fails to compile
 * until it gets a label here.
 */
private fun phaseLabel(s: Strings, phase: SpeedTestPhase): String = when (phase) {
    SpeedTestPhase.IDLE -> s.speedTestPhaseIdle
    SpeedTestPhase.INFO -> s.speedTestPhaseInfo
    SpeedTestPhase.LATENCY -> s.speedTestPhaseLatency
    SpeedTestPhase.DOWNLOAD -> s.speedTestPhaseDownload
    SpeedTestPhase.UPLOAD -> s.speedTestPhaseUpload
    SpeedTestPhase.PACKET_LOSS -> s.speedTestPhasePacketLoss
    SpeedTestPhase.DONE -> s.speedTestPhaseDone
    SpeedTestPhase.FAILED -> s.speedTestPhaseFailed
}

/**
 * Exhaustive like phaseLabel. NONE has a label even though infoLine filters it out before calling
 * this.
 */
private fun transportLabel(s: Strings, t: NetworkTransport): String = when (t) {
    NetworkTransport.WIFI -> s.speedTestTypeWifi
    NetworkTransport.ETHERNET -> s.speedTestTypeEthernet
    NetworkTransport.CELLULAR -> s.speedTestTypeCellular
    NetworkTransport.VPN -> s.speedTestTypeVpn
    NetworkTransport.OTHER -> s.speedTestTypeOther
    NetworkTransport.NONE -> s.speedTestTypeNone
}
