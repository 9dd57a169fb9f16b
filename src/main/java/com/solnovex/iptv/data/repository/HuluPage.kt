package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbListResponse

/** Page-fetch for Hulu — TV only. */
internal suspend fun MediaRepository.huluPage(
    page: Int,
    twelveMonthsAgo: String
): TmdbListResponse = tmdbApi.discoverTv(
    apiKey = apiKey,
    watchProviders = 15,
    sortBy = "popularity.desc",
    voteCountGte = 10,
    firstAirDateGte = twelveMonthsAgo,
    language = contentLanguage,
    page = page
)
