package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

/**
 * Loads the hero spotlight's detail fields (duration, release date, IMDb and
 * TMDB ratings, budget, overview) and caches them per item.
 *
 * A cached entry is applied right away; otherwise the fetch waits a short
 * debounce (longer while fast scrolling) so that rapid scrolling doesn't
 * spam the detail requests.
 */
internal suspend fun HomeViewModel.scheduleHeroDetailsFetch(item: MediaItem, fastScrolling: Boolean) {
    // Type and id together, so a movie and a show sharing an id get separate entries.
    val cacheKey = "${item.mediaType}_${item.id}"
    heroDetailsCache[cacheKey]?.let { cached ->
        val current = _uiState.value.heroItem ?: return
        // A cache hit for an item that is no longer the hero changes nothing, and no fetch
        // follows.
        if (current.id == item.id && current.mediaType == item.mediaType) {
            _uiState.value = _uiState.value.copy(
                heroItem = current.copy(
                    duration = cached.duration.ifEmpty { current.duration },
                    releaseDate = cached.releaseDate ?: current.releaseDate,
                    imdbRating = cached.imdbRating.ifEmpty { current.imdbRating },
                    tmdbRating = cached.tmdbRating.ifEmpty { current.tmdbRating },
                    budget = cached.budget ?: current.budget,
                    overview = cached.overview.ifBlank { current.overview }
                ),
                heroOverview = cached.overview.ifBlank { current.overview },
                isHeroDetailsLoading = false
            )
        }
        return
    }

    val delayMs = if (fastScrolling) 220L else 60L
    if (delayMs > 0) kotlinx.coroutines.delay(delayMs)
    val current = _uiState.value.heroItem ?: return
    // After the debounce, drop the fetch if the hero has changed; type and id are compared here.
    if (current.id != item.id || current.mediaType != item.mediaType) return

    try {
        // A failed request yields null details, so every field keeps its current value.
        val details = runCatching {
            if (item.mediaType == com.solnovex.iptv.data.model.MediaType.MOVIE) {
                mediaRepository.getMovieDetails(item.id)
            } else {
                mediaRepository.getTvDetails(item.id)
            }
        }.getOrNull()
        val chosenOverview = details?.overview?.takeIf { it.isNotBlank() } ?: current.overview
        val enrichedOverview = resolveBestOverview(item, chosenOverview)
        val enriched = current.copy(
            duration = details?.duration?.takeIf { it.isNotEmpty() } ?: current.duration,
            releaseDate = details?.releaseDate ?: current.releaseDate,
            imdbRating = details?.imdbRating?.takeIf { it.isNotEmpty() } ?: current.imdbRating,
            tmdbRating = details?.tmdbRating?.takeIf { it.isNotEmpty() } ?: current.tmdbRating,
            budget = details?.budget ?: current.budget,
            // Never replace the overview with a blank one.
            overview = if (enrichedOverview.isNotBlank()) enrichedOverview else current.overview
        )
        // Stores raw fields, empty or null when the fetch failed, and the fallbacks are applied on
        // a cache hit. A failed fetch is cached too and is not retried for this key.
        heroDetailsCache[cacheKey] = HomeViewModel.HeroDetailsSnapshot(
            duration = details?.duration.orEmpty(),
            releaseDate = details?.releaseDate,
            imdbRating = details?.imdbRating.orEmpty(),
            tmdbRating = details?.tmdbRating.orEmpty(),
            budget = details?.budget,
            overview = enrichedOverview
        )
        _uiState.value = _uiState.value.copy(
            heroItem = enriched,
            heroOverview = enrichedOverview.ifBlank { enriched.overview },
            isHeroDetailsLoading = false
        )
    } catch (e: Exception) {
        _uiState.value = _uiState.value.copy(isHeroDetailsLoading = false)
    }
}
