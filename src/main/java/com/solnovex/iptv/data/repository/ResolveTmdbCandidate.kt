/*
 * Searches TMDB for an unresolved title and returns the type and id of the best result. A permit
 * of the given semaphore is held for the whole request, so callers can bound concurrency. Any
 * exception inside becomes null.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun MediaRepository.resolveTmdbCandidate(
    semaphore: Semaphore,
    candidate: Unresolved,
): Pair<MediaType, Int>? = semaphore.withPermit {
    runCatching {
        val results = tmdbApi.searchMulti(apiKey, candidate.title, contentLanguage)
            .results
            .mapNotNull { item ->
                val type = when (item.mediaType) {
                    "movie" -> MediaType.MOVIE
                    "tv" -> MediaType.TV
                    else -> return@mapNotNull null
                }
                type to item
            }
            .filter { it.first == candidate.type }

        // Prefer a result from the requested year, otherwise the first one of the right type.
        val matched = results.firstOrNull { (_, item) ->
            if (candidate.year == null) {
                true
            } else {
                // The year comes from the first four characters, so "2019-05-03" gives 2019. A
                // missing or unparsable date never matches.
                val year = (item.releaseDate ?: item.firstAirDate)?.take(4)?.toIntOrNull()
                year == candidate.year
            }
        } ?: results.firstOrNull()

        // Null when no result has the requested type.
        matched?.let { (type, item) -> type to item.id }
    }.getOrNull()
}
