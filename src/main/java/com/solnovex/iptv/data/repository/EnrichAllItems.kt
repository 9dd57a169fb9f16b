/*
 * Enriches every continue-watching item concurrently, with one async child per item launched in
 * the receiver scope and all children sharing one semaphore. awaitAll returns the results in the
 * same order as the input list.
 */
package com.solnovex.iptv.data.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

internal suspend fun CoroutineScope.enrichAllItems(items: List<ContinueWatchingItem>, repository: TraktRepository): List<ContinueWatchingItem> {
    // An empty list returns at once, without creating a semaphore or any child coroutines.
    if (items.isEmpty()) {
        return emptyList()
    }
    // At most five items are enriched at the same time.
    val semaphore = Semaphore(5)
    return items.map { item ->
        async { semaphore.enrichWithPermit(item, repository) }
    }.awaitAll()
}
