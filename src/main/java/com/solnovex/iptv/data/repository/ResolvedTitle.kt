/*
 * Resolves a title to a TMDb ref, passing the type as a hint, under a semaphore permit.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun resolvedTitle(
    titleSemaphore: Semaphore,
    repository: MediaRepository,
    title: String,
    hint: MediaType,
): Pair<MediaType, Int>? {
    titleSemaphore.withPermit {
        return repository.resolveTitleToTmdbRef(title, hint)
    }
}
