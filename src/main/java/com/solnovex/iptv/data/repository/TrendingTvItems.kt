/*
 * Collects trending TV by handing fetchUpTo40 the caller's scope and a lambda that fetches the
 * requested getTrendingTv page.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.CoroutineScope

suspend fun trendingTvItems(repository: MediaRepository, scope: CoroutineScope): List<TmdbMediaItem> =
        fetchUpTo40(scope) { page ->
            repository.tmdbApi.getTrendingTv(repository.apiKey, repository.contentLanguage, page)
        }
