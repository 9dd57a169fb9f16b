/*
 * Collects popular TV items through fetchUpTo40, whose lambda requests one discoverTv page sorted
 * by popularity.desc in the repository's contentLanguage.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.CoroutineScope

/**
 * twelveMonthsAgo reaches discoverTv unchanged from the caller.
 */
suspend fun popularTvItems(repository: MediaRepository, twelveMonthsAgo: String, scope: CoroutineScope): List<TmdbMediaItem> =
        fetchUpTo40(scope) { page ->
            repository.tmdbApi.discoverTv(repository.apiKey, 9, null, "popularity.desc", null, null, null, 10, null, twelveMonthsAgo, null, repository.contentLanguage, page)
        }
