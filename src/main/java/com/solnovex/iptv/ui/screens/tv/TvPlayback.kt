package com.solnovex.iptv.ui.screens.tv

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvProgram
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.util.lowercaseForKeywords

/** Plays [url] on [exoPlayer]: HLS playlists through [hlsFactory], everything else as progressive media. */
internal fun prepareStream(
    exoPlayer: ExoPlayer,
    hlsFactory: HlsMediaSource.Factory,
    isPlayerReleased: MutableState<Boolean>,
    url: String,
) {
    if (isPlayerReleased.value) return
    val item = MediaItem.fromUri(url)
    if (url.substringBefore('?').endsWith(".m3u8", ignoreCase = true)) {
        exoPlayer.setMediaSource(hlsFactory.createMediaSource(item))
    } else {
        exoPlayer.setMediaItem(item)
    }
    exoPlayer.playWhenReady = true
    exoPlayer.prepare()
}

/** A freshly made URL of the playing channel (Stalker links expire), or null when there is none. */
internal suspend fun resolveStreamFresh(
    viewModel: TvViewModel,
    playingChannelId: State<String?>,
    uiState: State<TvUiState>,
): String? {
    val channel = playingChannelId.value?.let(uiState.value.snapshot.channelById::get) ?: return null
    return runCatching { viewModel.iptvRepository.resolveStreamUrl(channel) }.getOrNull()
}

/** A past programme being replayed; [startOffsetMs] is where the stream began inside it. */
internal data class CatchupSession(
    val program: IptvProgram,
    val startOffsetMs: Long = 0L,
)

/** How much of [program] can be replayed at [nowMs]: all of it once it ended, else up to now. */
internal fun catchupAvailableDuration(program: IptvProgram, nowMs: Long): Long =
    minOf(program.endUtcMillis, nowMs) - program.startUtcMillis

internal enum class EpgTemporalState { Past, Live, Future }

internal fun epgTemporalState(program: IptvProgram, nowMs: Long): EpgTemporalState = when {
    program.endUtcMillis <= nowMs -> EpgTemporalState.Past
    program.startUtcMillis > nowMs -> EpgTemporalState.Future
    else -> EpgTemporalState.Live
}

/** A programme title without bracketed tags and doubled spaces. */
internal fun sanitizeEpgTitle(title: String): String =
    title.replace(Regex("""\s*\[[^\]]*]\s*"""), " ").replace(Regex("""\s+"""), " ").trim()

/** A programme whose film the IPTV library also has: watch it live or from the start ([source]). */
data class EpgVodChoice(
    val match: EpgVodMatch,
    val program: IptvProgram,
    val channel: IptvChannel,
    val source: StreamSource,
)

/** Icon of a group by the kind of channels its name suggests. */
internal fun categoryIconFor(group: String): ImageVector {
    val g = group.lowercaseForKeywords()
    return when {
        listOf("news", "haber").any { it in g } -> Icons.Default.Newspaper
        listOf("sport", "spor").any { it in g } -> Icons.Default.SportsSoccer
        listOf("movie", "film", "cinema", "sinema").any { it in g } -> Icons.Default.Movie
        listOf("kid", "family", "cocuk", "çocuk").any { it in g } -> Icons.Default.ChildCare
        listOf("music", "müzik", "muzik").any { it in g } -> Icons.Default.MusicNote
        else -> Icons.Default.LiveTv
    }
}
