/*
 * Requests one page of TV discovery results from the repository's API client. Results are limited
 * to one watch provider, sorted by descending popularity, need at least ten votes, and must first
 * air on or after the given date.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbListResponse

internal suspend fun MediaRepository.discoverAppleTvPage(twelveMonthsAgo: String, page: Int): TmdbListResponse =
    tmdbApi.discoverTv(
        apiKey = apiKey,
        watchProviders = 350, // Apple TV+ id from TMDB
        sortBy = "popularity.desc",
        voteCountGte = 10,
        firstAirDateGte = twelveMonthsAgo,
        language = contentLanguage,
        page = page
    )
