/*
 * Suspends until the deferred list of media items completes, then returns it, rethrowing any
 * failure.
 */
package com.solnovex.iptv.data.repository

internal suspend fun awaitPeacock(peacock: kotlinx.coroutines.Deferred<List<com.solnovex.iptv.data.api.TmdbMediaItem>>): List<com.solnovex.iptv.data.api.TmdbMediaItem> = peacock.await()
