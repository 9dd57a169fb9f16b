/*
 * Renders the overlay shown during catch-up playback and formats its time labels. CatchupHud adds
 * the session's start offset to the player position to get one absolute offset into the programme.
 * It clamps that offset to the replay window from catchupAvailableDuration, then uses it for the
 * progress fraction, the wall-clock label and the elapsed time. hudClock turns the offset plus the
 * programme's UTC start into a local time of day, and hudDuration formats the elapsed and
 * available spans. Nothing is remembered between recompositions, so every value is recomputed from
 * the current time and position each time.
 */
package com.solnovex.iptv.ui.screens.tv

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.theme.accentGreen
import com.solnovex.iptv.util.LocalStrings
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Bottom overlay shown while the user is time-shifting inside a past
 * programme. Surfaces:
 *
 * • a small replay pill + the channel name (so the user never mistakes
 *   a catch-up stream for the live one),
 * • the programme title,
 * • a progress bar of the playback position inside the programme's
 *   available replay window ([positionMs] + [session.startOffsetMs]),
 * • the wall-clock time the currently-playing moment corresponds to,
 *   plus elapsed / available durations,
 * • a hint text line on non-compact layouts.
 */
@Composable
internal fun CatchupHud(
    channel: IptvChannel,
    session: CatchupSession,
    positionMs: Long,
    isPaused: Boolean,
    isCompact: Boolean,
    modifier: Modifier = Modifier,
) {
    val strings = LocalStrings.current
    val program = session.program

    // Available replay window, at least 1 ms so the progress division is safe.
    val now = System.currentTimeMillis()
    // The window is measured against the wall-clock time read during composition, so it only
    // changes when this composable recomposes, for example when positionMs updates.
    val availableMs = catchupAvailableDuration(program, now).coerceAtLeast(1L)
    // Clamp into [0, available] so the bar can never overshoot 100%
    // when the user holds down "next 10 s" past the end of the
    // playable window.
    val absoluteMs = (session.startOffsetMs + positionMs).coerceIn(0L, availableMs)
    // Example: startOffsetMs 600000 plus positionMs 300000 gives 900000 against a 1800000 window,
    // so progress is 0.5 and the fill covers half the track.
    val progress = (absoluteMs.toFloat() / availableMs).coerceIn(0f, 1f)

    // The top padding stays fixed at 36 dp in both layouts, leaving room for the transparent upper
    // part of the gradient above the text.
    val padding = if (isCompact) 16.dp else 28.dp
    val verticalPadding = if (isCompact) 14.dp else 22.dp
    val typography = SolnovexSkin.typography

    // The gradient runs from transparent to 85% black, so the text stays readable and the overlay
    // fades into the video above it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    0f to Color.Transparent,
                    0.3f to Color.Black.copy(alpha = 0.55f),
                    1f to Color.Black.copy(alpha = 0.85f),
                ),
            )
            .padding(start = padding, top = 36.dp, end = padding, bottom = verticalPadding),
    ) {
        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Black text on an accent-green pill marks the stream as a replay.
                Text(
                    text = strings.programBadgeReplay,
                    color = Color.Black,
                    modifier = Modifier
                        .background(accentGreen, RoundedCornerShape(3.dp))
                        .padding(horizontal = 6.dp, vertical = 1.dp),
                    style = typography.caption.copy(
                        fontSize = if (isCompact) 9.sp else 10.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
                Spacer(Modifier.width(8.dp))
                // Channel names are cut to one ellipsized line so a long name cannot push the
                // pause marker out of the row.
                Text(
                    text = channel.name,
                    color = Color.White.copy(alpha = 0.7f),
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                    style = typography.caption.copy(
                        fontSize = if (isCompact) 11.sp else 13.sp,
                    ),
                )
                if (isPaused) {
                    // Pause marker so a paused replay is visually
                    // distinct from a playing one.
                    Spacer(Modifier.width(10.dp))
                    // The pause marker is a fixed literal, not a localized string, and shows only
                    // while isPaused is true.
                    Text(
                        text = "II",
                        color = Color.White,
                        style = typography.caption.copy(
                            fontSize = if (isCompact) 11.sp else 13.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            // The EPG title is passed through sanitizeEpgTitle and limited to a single ellipsized
            // line.
            Text(
                text = sanitizeEpgTitle(program.title),
                color = Color.White,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
                style = typography.sectionTitle.copy(
                    fontSize = if (isCompact) 14.sp else 18.sp,
                ),
            )
            Spacer(Modifier.height(8.dp))
            // Progress bar — a faint white track with an accent-green
            // fill proportional to the playback position.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.White.copy(alpha = 0.16f)),
            ) {
                // fillMaxWidth takes the 0 to 1 progress fraction, so a value of 0 draws an empty
                // fill and 1 covers the whole track.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(2.dp))
                        .background(accentGreen),
                )
            }
            Spacer(Modifier.height(6.dp))
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Example: a programme starting at 20:00:00 local time with absoluteMs 900000 and
                // availableMs 1800000 shows "20:15:00  ·  15:00 / 30:00".
                Text(
                    text = hudClock(program.startUtcMillis + absoluteMs) +
                        "  ·  " +
                        hudDuration(absoluteMs) + " / " + hudDuration(availableMs),
                    color = Color.White.copy(alpha = 0.75f),
                    style = typography.caption.copy(
                        fontSize = if (isCompact) 10.sp else 12.sp,
                    ),
                )
            }
            // Compact layouts drop the hint line to save vertical space.
            if (!isCompact) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = strings.catchupHint,
                    color = Color.White.copy(alpha = 0.45f),
                    style = typography.caption.copy(fontSize = 11.sp),
                )
            }
        }
    }
}

/**
 * Uses a 24-hour pattern with seconds. DateTimeFormatter is immutable, so a single shared instance
 * serves every call.
 */
private val hudClockFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")

/**
 * The system zone is read on each call, so a change to the device time zone shows up on the next
 * recomposition.
 */
private fun hudClock(ms: Long): String =
    hudClockFormatter.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()))

private fun hudDuration(ms: Long): String {
    // Integer division drops the sub-second remainder, and any negative input is shown as zero.
    val totalSec = (ms / 1000).coerceAtLeast(0)
    val h = totalSec / 3600
    val m = (totalSec % 3600) / 60
    val s = totalSec % 60
    // Hours appear only when non-zero. For example, 3725000 ms becomes "1:02:05" and 59999 ms
    // becomes "00:59".
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}
