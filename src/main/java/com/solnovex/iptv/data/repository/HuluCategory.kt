package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.CoroutineScope

/** Hulu — up to 40 popular TV titles first aired within the last twelve months. */
internal suspend fun MediaRepository.huluCategory(
    scope: CoroutineScope,
    twelveMonthsAgo: String
): List<TmdbMediaItem> = fetchUpTo40(scope) { page -> huluPage(page, twelveMonthsAgo) }
