/*
 * Fetches subtitles for the selected stream, merges them into the UI state's list and applies the
 * preferred language.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Subtitle

private suspend fun PlayerViewModel.loadSubtitlesAndApply(
    mediaType: MediaType,
    imdbId: String,
    seasonNumber: Int?,
    episodeNumber: Int?
) {
    // Any thrown error becomes an empty list, so existing subtitles stay and loading still ends.
    val subtitles: List<Subtitle> = try {
        streamRepository.fetchSubtitlesForSelectedStream(
            mediaType = mediaType,
            imdbId = imdbId,
            season = seasonNumber,
            episode = episodeNumber,
            null
        )
    } catch (e: Throwable) {
        emptyList()
    }
    val mergedSubtitles = (_uiState.value.subtitles + subtitles)
        .filter { it.url.isNotBlank() }
        .distinctBy { "${it.id}|${it.url}" }
    val preferredLanguageSnapshot = getDefaultSubtitle()
    _uiState.value = _uiState.value.copy(isLoadingSubtitles = false, subtitles = mergedSubtitles)
    applyPreferredSubtitle(
        preferredLang = preferredLanguageSnapshot,
        subtitles = mergedSubtitles,
        originalLanguage = currentOriginalLanguage
    )
}
