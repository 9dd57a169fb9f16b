package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbListResponse

/** Page-fetch for Peacock, recency+popularity — TV only. */
internal suspend fun MediaRepository.peacockPage(
    page: Int,
    twelveMonthsAgo: String
): TmdbListResponse = tmdbApi.discoverTv(
    apiKey = apiKey,
    watchProviders = 386,
    sortBy = "popularity.desc",
    voteCountGte = 10,
    firstAirDateGte = twelveMonthsAgo,
    language = contentLanguage,
    page = page
)
