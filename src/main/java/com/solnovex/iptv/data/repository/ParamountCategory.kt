package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.CoroutineScope

/** Paramount+ — up to 40 popular TV titles first aired within the last twelve months. */
internal suspend fun MediaRepository.paramountCategory(
    scope: CoroutineScope,
    twelveMonthsAgo: String
): List<TmdbMediaItem> = fetchUpTo40(scope) { page -> paramountPage(page, twelveMonthsAgo) }
