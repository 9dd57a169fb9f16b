/*
 * Resolves an IMDb id for the media, fetches subtitles for it and merges them into the player UI
 * state, then applies a default subtitle if none is selected. The id is taken from currentImdbId
 * first, then the repository cache, then resolveExternalIds.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Subtitle

internal suspend fun PlayerViewModel.loadSubtitles(
    mediaType: MediaType,
    mediaId: Int,
    seasonNumber: Int?,
    episodeNumber: Int?
) {
    _uiState.value = _uiState.value.copy(isLoading = true)
    val cachedImdbId = currentImdbId ?: mediaRepository.getCachedImdbId(mediaType, mediaId)
    val imdbId = cachedImdbId ?: resolveExternalIds(mediaType, mediaId).imdbId
    // Without a usable id nothing can be fetched, so only the loading flag is cleared.
    if (imdbId.isNullOrBlank()) {
        _uiState.value = _uiState.value.copy(isLoading = false)
        return
    }
    currentImdbId = imdbId

    // Only an id that came from resolveExternalIds is written back to the cache.
    if (cachedImdbId.isNullOrBlank()) {
        mediaRepository.cacheImdbId(mediaType, mediaId, imdbId)
    }

    // Fetch subtitles for the selected stream; a failure counts as no subtitles
    val communityResult = runCatching {
        streamRepository.fetchSubtitlesForSelectedStream(
            mediaType = mediaType,
            imdbId = imdbId,
            season = seasonNumber,
            episode = episodeNumber,
            selectedStream = null
        )
    }
    // Subtitles already in state stay first; entries with blank URLs are dropped, and for a
    // repeated id and URL pair the first entry is kept.
    val mergedSubtitles: List<Subtitle> = _uiState.value.subtitles + communityResult.getOrElse { emptyList() }
    val subtitles = mergedSubtitles
        .filter { it.url.isNotBlank() }
        .distinctBy { "${it.id}|${it.url}" }
    _uiState.value = _uiState.value.copy(
        isLoading = false,
        subtitles = subtitles
    )
    // An existing selection is never replaced here.
    if (_uiState.value.selectedSubtitle == null) {
        val defaultSubtitle = getDefaultSubtitle()
        applyPreferredSubtitle(
            preferredLang = defaultSubtitle,
            subtitles = subtitles,
            originalLanguage = currentOriginalLanguage
        )
    }
}
