/*
 * Refreshes the details state after returning from the player, without a full reload. It loads
 * watched episode keys for TV, recomputes the item's watched flag, marks loaded episodes and the
 * current season's progress, and picks a play target from history or the next unwatched episode.
 * All results go into _uiState in one final assignment, keeping old values where nothing new was
 * found.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType

/** Oynatıcı sonrası izlenme ve varsa resume hedefini güncelle (tam ekran yenilemesi yok). */
internal suspend fun DetailsViewModel.refreshAfterPlayerReturnState(mediaType: MediaType, tmdbId: Int) {
    val watchedKeysFresh: Set<String> = if (mediaType == MediaType.TV) {
        runCatching {
            traktRepository.getWatchedEpisodesForShow(tmdbId)
        }.getOrDefault(traktRepository.getWatchedEpisodesFromCache())
    } else {
        emptySet()
    }
    val updatedItem = _uiState.value.item?.let { current ->
        val watchedFlag = when (mediaType) {
            MediaType.MOVIE -> traktRepository.isMovieWatched(tmdbId)
            else -> traktRepository.hasWatchedEpisodes(tmdbId) ||
                watchedKeysFresh.any { it.startsWith("show_tmdb:$tmdbId:") }
        }
        current.copy(isWatched = watchedFlag)
    }
    val freshState = _uiState.value
    var refreshedEpisodes = freshState.episodes
    var refreshedSeasonProgress = freshState.seasonProgress
    // Episodes change only when they are loaded and some key starts with this show's prefix.
    if (mediaType == MediaType.TV && freshState.episodes.isNotEmpty() &&
        watchedKeysFresh.any { it.startsWith("show_tmdb:$tmdbId:") }
    ) {
        refreshedEpisodes = freshState.episodes.map { ep ->
            ep.copy(isWatched = ep.isWatched || watchedKeysFresh.contains("show_tmdb:$tmdbId:${ep.seasonNumber}:${ep.episodeNumber}"))
        }
        val season = freshState.currentSeason
        refreshedSeasonProgress = freshState.seasonProgress.toMutableMap().apply {
            // Only the current season is updated, as a (watched, total) pair; for example, 3 of 10
            // marked episodes gives (3, 10).
            this[season] = refreshedEpisodes.count { it.isWatched } to refreshedEpisodes.size
        }
    }
    // A resume point from history takes priority; TV falls back to the next unwatched episode.
    val playTarget = fetchResumeInfoFromHistoryOnly(tmdbId, mediaType)?.let { info ->
        PlayTarget(info.season, info.episode, info.label, info.positionMs)
    } ?: if (mediaType == MediaType.TV) {
        deriveNextUnwatchedPlayTarget(tmdbId, watchedKeysFresh)
    } else {
        null
    }
    _uiState.value = _uiState.value.copy(
        item = updatedItem ?: _uiState.value.item,
        episodes = refreshedEpisodes.ifEmpty { _uiState.value.episodes },
        seasonProgress = if (refreshedSeasonProgress !== freshState.seasonProgress) {
            refreshedSeasonProgress
        } else {
            _uiState.value.seasonProgress
        },
        playTargetSeason = playTarget?.season ?: _uiState.value.playTargetSeason,
        playTargetEpisode = playTarget?.episode ?: _uiState.value.playTargetEpisode,
        playTargetLabel = playTarget?.label ?: _uiState.value.playTargetLabel,
        playTargetPositionMs = playTarget?.positionMs ?: 0L
    )
}
