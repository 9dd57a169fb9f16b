/*
 * Resolves an IMDb id to a TMDb ref, passing the type as a hint, under a semaphore permit.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun resolvedImdb(
    imdbSemaphore: Semaphore,
    repository: MediaRepository,
    imdbId: String,
    hint: MediaType,
): Pair<MediaType, Int>? {
    imdbSemaphore.withPermit {
        return repository.resolveImdbToTmdbRef(imdbId, hint)
    }
}
