/*
 * Runs one item's enrichment while holding a permit from the receiver semaphore.
 */
package com.solnovex.iptv.data.repository

import kotlinx.coroutines.sync.Semaphore

internal suspend fun Semaphore.enrichWithPermit(item: ContinueWatchingItem, repository: TraktRepository): ContinueWatchingItem {
    acquire()
    try {
        return repository.enrichLocalContinueWatchingItem(item)
    } finally {
        release()
    }
}
