/*
 * Collects TV items through fetchUpTo40, whose lambda requests one discoverTv page, sorted by
 * popularity.desc, for each page number it receives.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.CoroutineScope

/**
 * eighteenMonthsAgo is passed to discoverTv unchanged, so the caller supplies it already
 * formatted.
 */
suspend fun animeItems(repository: MediaRepository, eighteenMonthsAgo: String, scope: CoroutineScope): List<TmdbMediaItem> =
        fetchUpTo40(scope) { page ->
            repository.tmdbApi.discoverTv(repository.apiKey, null, null, "popularity.desc", "16", null, null, 10, "210024", eighteenMonthsAgo, null, repository.contentLanguage, page)
        }
