/*
 * Shows the stream's source, the estimated network speed and the buffered seconds in a small
 * overlay while the player is buffering, but only if the profile's show_loading_stats setting is
 * on. A loop copies the bandwidth meter's estimate and the player's buffered duration into Compose
 * state every half second, and the column redraws from that state. The loop lives only while the
 * composable gets past its early return, so it is cancelled once buffering ends or the setting is
 * turned off.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.ui.components.rememberProfileSetting
import com.solnovex.iptv.ui.screens.tv.StatsLine
import com.solnovex.iptv.ui.screens.tv.formatMbps
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.videoText
import com.solnovex.iptv.util.LocalStrings
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * "Loading Stats" (settings, per profile): while [loading], the stream's source, the speed the
 * player's bandwidth meter estimates and the seconds buffered.
 */
@Composable
internal fun PlayerLoadingStats(viewModel: PlayerViewModel, player: ExoPlayer, source: StreamSource?, loading: Boolean, modifier: Modifier = Modifier) {
    val strings = LocalStrings.current
    val enabled = rememberProfileSetting(false) { profileManager, profileId, prefs ->
        prefs[profileManager.profileBooleanKeyFor(profileId, "show_loading_stats")]
    }
    // The return comes before the remembers and the effect, so when loading ends they leave the
    // composition: the polling loop is cancelled, and the next buffering spell starts again from
    // fresh readings.
    if (!enabled || !loading || source == null) return
    // The player measures with its default bandwidth meter, the app's singleton one.
    val meter = remember(viewModel) { DefaultBandwidthMeter.getSingletonInstance(viewModel.context) }
    // Seeded with the current values so the first frame shows numbers at once instead of after the
    // first 500 ms tick. Keyed on the player, so a new player instance starts from its own
    // readings.
    var bandwidthBps by remember(player) { mutableLongStateOf(meter.bitrateEstimate) }
    var bufferedMs by remember(player) { mutableLongStateOf(player.totalBufferedDuration) }
    LaunchedEffect(player) {
        while (true) {
            // The wait comes before the read, so the first refresh lands 500 ms after the seeded
            // values.
            delay(500)
            bandwidthBps = meter.bitrateEstimate
            bufferedMs = player.totalBufferedDuration
        }
    }
    Column(modifier.background(Color.Black.copy(alpha = 0.72f), RoundedCornerShape(10.dp)).padding(horizontal = 12.dp, vertical = 8.dp)) {
        // Newlines in the source text become spaces so the name stays on one caption line.
        Text(source.source.replace('\n', ' '), color = videoText, style = SolnovexTypography.caption)
        StatsLine(strings.liveStatsNetwork, formatMbps(bandwidthBps))
        // Milliseconds become seconds with one decimal in Locale.US, so 2500 ms shows as "2.5 s"
        // with a dot on every device locale.
        StatsLine(strings.liveStatsBuffer, "%.1f s".format(Locale.US, bufferedMs / 1000f))
    }
}
