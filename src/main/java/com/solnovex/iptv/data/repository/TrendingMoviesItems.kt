/*
 * Gathers trending movies by handing fetchUpTo40 the caller's scope and a lambda that fetches one
 * getTrendingMovies page with the repository's apiKey and contentLanguage.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.CoroutineScope

suspend fun trendingMoviesItems(repository: MediaRepository, scope: CoroutineScope): List<TmdbMediaItem> =
        fetchUpTo40(scope) { page ->
            repository.tmdbApi.getTrendingMovies(repository.apiKey, repository.contentLanguage, page)
        }
