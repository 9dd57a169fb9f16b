package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.CoroutineScope

// ── HBO Max ───────────────────────────────────────────────────────────────────

// 1899 is the TMDB network id queried for this category
internal suspend fun MediaRepository.fetchHboMaxCategory(scope: CoroutineScope, twelveMonthsAgo: String): List<TmdbMediaItem> =
    fetchUpTo40(scope) { page ->
        tmdbApi.discoverTv(
            apiKey = apiKey, sortBy = "popularity.desc", voteCountGte = 10,
            network = 1899, firstAirDateGte = twelveMonthsAgo,
            language = contentLanguage, page = page,
        )
    }
