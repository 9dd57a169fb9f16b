/*
 * Builds the Apple TV list by handing fetchUpTo40 a page callback, passing along this coroutine
 * scope and the date cutoff.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchAppleTv(
    repository: MediaRepository,
    twelveMonthsAgo: String
): List<TmdbMediaItem> = fetchUpTo40(this) { page ->
    repository.discoverAppleTvPage(twelveMonthsAgo, page)
}
