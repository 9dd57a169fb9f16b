/*
 * Fetches subtitles for the chosen stream, falling back to a stream-independent fetch when none
 * come back, with any fetch failure treated as an empty list. New entries are appended to the UI
 * state's subtitle list, and a preferred subtitle is applied only while none is selected.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.StreamSource
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun PlayerViewModel.selectStream(imdbId: String, resolvedStream: StreamSource?) {
    val streamSubtitles = runCatching {
        streamRepository.fetchSubtitlesForSelectedStream(
            mediaType = currentMediaType,
            imdbId = imdbId,
            season = currentSeason,
            episode = currentEpisode,
            selectedStream = resolvedStream,
        )
    }.getOrDefault(emptyList())

    // Without stream-specific subtitles, fall back to ones not tied to a stream
    val filteredStreamSubtitles = if (streamSubtitles.isNotEmpty()) {
        streamSubtitles
    } else {
        runCatching {
            streamRepository.fetchSubtitlesForSelectedStream(
                mediaType = currentMediaType,
                imdbId = imdbId,
                season = currentSeason,
                episode = currentEpisode,
                selectedStream = null,
            )
        }.getOrDefault(emptyList())
    }

    // A stream given up for another while its subtitles loaded adds none of them.
    currentCoroutineContext().ensureActive()
    val current = _uiState.value.subtitles
    // Existing entries keep their order and come first, and a candidate is skipped if its url is
    // blank or its id or url is already listed, so an entry with a new id but an existing url is
    // dropped.
    val merged = current + filteredStreamSubtitles.filter { candidate ->
        candidate.url.isNotBlank() && current.none { it.id == candidate.id || it.url == candidate.url }
    }

    _uiState.value = _uiState.value.copy(subtitles = merged)
    if (_uiState.value.selectedSubtitle == null) {
        applyPreferredSubtitle(getDefaultSubtitle(), merged, currentOriginalLanguage)
    }
}
