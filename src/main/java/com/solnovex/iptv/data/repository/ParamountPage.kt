package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbListResponse

/** Page-fetch for Paramount+ — TV only. */
internal suspend fun MediaRepository.paramountPage(
    page: Int,
    twelveMonthsAgo: String
): TmdbListResponse = tmdbApi.discoverTv(
    apiKey = apiKey,
    watchProviders = 2303,
    sortBy = "popularity.desc",
    voteCountGte = 10,
    firstAirDateGte = twelveMonthsAgo,
    language = contentLanguage,
    page = page
)
