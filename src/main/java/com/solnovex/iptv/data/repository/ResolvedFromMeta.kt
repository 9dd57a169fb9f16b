/*
 * Resolves one addon meta item to a TMDb ref while holding a permit, capping concurrent lookups
 * that share the semaphore.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun resolvedFromMeta(
    metaSemaphore: Semaphore,
    repository: MediaRepository,
    descriptor: MediaRepository.AddonCatalogDescriptor,
    meta: MediaRepository.UnresolvedAddonMeta,
): Pair<MediaType, Int>? {
    metaSemaphore.withPermit {
        // Returning from inside withPermit still releases the permit.
        return repository.resolveAddonMetaToTmdbRef(descriptor, meta)
    }
}
