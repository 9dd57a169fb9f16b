package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbListResponse

/** Page-fetch for Netflix — TV only. */
internal suspend fun MediaRepository.netflixPage(
    page: Int,
    twelveMonthsAgo: String
): TmdbListResponse = tmdbApi.discoverTv(
    apiKey = apiKey,
    watchProviders = 8,
    sortBy = "popularity.desc",
    voteCountGte = 10,
    firstAirDateGte = twelveMonthsAgo,
    language = contentLanguage,
    page = page
)
