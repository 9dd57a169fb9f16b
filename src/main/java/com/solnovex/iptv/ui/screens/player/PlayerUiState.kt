package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.model.Subtitle

/** An interval of the episode the user may skip (intro, recap) in milliseconds. */
data class SkipInterval(val type: String, val startMs: Long, val endMs: Long)

/**
 * What the player shows: the streams gathered for the title and the one playing, its subtitles,
 * and the loading and error states. [playbackUrl] is the resolved URL the player opens; a change of
 * [playRequest] (Retry, another source) makes it open it again.
 */
data class PlayerUiState(
    val isLoading: Boolean = true,
    val isLoadingStreams: Boolean = false,
    val isLoadingSubtitles: Boolean = false,
    val streams: List<StreamSource> = emptyList(),
    val selectedStream: StreamSource? = null,
    val playbackUrl: String? = null,
    val playRequest: Int = 0,
    val startPositionMs: Long = 0L,
    /** With no start position, the share of the media to start at once its duration is known. */
    val startProgressPercent: Int = 0,
    val streamLoadError: String? = null,
    val needsAddonConfiguration: Boolean = false,
    val subtitles: List<Subtitle> = emptyList(),
    val selectedSubtitle: Subtitle? = null,
    val error: String? = null,
    val title: String = "",
    val activeSkipInterval: SkipInterval? = null,
    val skipIntervalDismissed: Boolean = false,
    val skipIntervals: List<SkipInterval> = emptyList(),
    val nextEpisode: NextEpisodeTarget? = null,
    /** The auto-play rules chose none of the gathered streams: the user picks one. */
    val sourceChoiceNeeded: Boolean = false,
)

/** One audio track of the playing media: [groupIndex]/[trackIndex] in the player's tracks, [index] in the list. */
data class AudioTrackInfo(
    val language: String?,
    val groupIndex: Int,
    val trackIndex: Int,
    val index: Int,
    val label: String?,
    val codec: String?,
    val channelCount: Int,
)
