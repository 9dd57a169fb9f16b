/*
 * Resolves movie streams for one IMDb id. A fresh cache entry for the current profile is answered
 * with a single final result. Otherwise one coroutine is launched per external addon, plus one
 * coroutine shared by all cloudstream addons. Each coroutine appends its streams under the mutex,
 * bumps a shared completion count and sends a deduplicated cumulative snapshot. The coroutine
 * whose count reaches the total stores the result in the cache and closes the producer.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.StreamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Movie streams flow collector.
 *
 * Streams all movie results from multiple addons as they arrive, using a [kotlinx.coroutines.sync.Mutex]
 * to safely accumulate streams across concurrent producers.
 */
internal suspend fun StreamRepository.collectMovieStreams(
    scope: CoroutineScope,
    producer: ProducerScope<ProgressiveStreamResult>,
    imdbId: String,
    forceRefresh: Boolean,
    movieTitle: String,
    movieYear: Int?,
) {
    ensureAddonHealthLoaded()
    val addons = installedAddonsForSourceResolution()
    val externalAddons = getStreamAddons(addons, "movie", imdbId)
    val cloudstreamAddons = getCloudstreamAddons(addons)
    val streamCacheKey = streamCacheKey(profileManager.getProfileIdSync(), "movie", imdbId)
    // forceRefresh only skips this read; the finished result still replaces the cache entry for
    // the same key.
    if (!forceRefresh) {
        synchronized(streamResultCache) {
            streamResultCache[streamCacheKey]
                ?.takeIf(::isStreamCacheFresh)
                ?.let { cached ->
                    producer.trySend(
                        ProgressiveStreamResult(
                            cached.result.streams,
                            cached.result.subtitles,
                            1, 1,
                            isFinal = true
                        )
                    )
                    // The return leaves collectMovieStreams itself, not just the lambda, so no
                    // addon is queried on a cache hit.
                    producer.close()
                    return
                }
        }
    }
    // Addons with a higher health bias are launched first, but the order in which they finish
    // still depends on each fetch.
    val prioritizedExternalAddons = externalAddons.sortedByDescending { getAddonHealthBias(it.id) }
    // All cloudstream addons count as one source, e.g. three external addons plus any cloudstream
    // ones gives a total of 4.
    val totalSources = prioritizedExternalAddons.size + if (cloudstreamAddons.isNotEmpty()) 1 else 0
    // With no sources, no coroutine would ever reach the total and close the producer, so a single
    // empty final result is sent here.
    if (totalSources == 0) {
        producer.trySend(ProgressiveStreamResult(emptyList(), emptyList(), 0, 0, isFinal = true))
        producer.close()
        return
    }
    val accumulatorMutex = Mutex()
    val allSources = mutableListOf<StreamSource>()
    // This count is shared by every launched coroutine and is changed only while holding
    // accumulatorMutex.
    var completedSources = 0
    prioritizedExternalAddons.forEach { addon ->
        scope.launch {
            val sources = fetchMovieStreamsFromAddon(addon, imdbId)
            // Append, count and dedupe run as one step, so each snapshot's completedAddons value
            // is distinct.
            val progressiveUpdate = accumulatorMutex.withLock {
                allSources += sources
                completedSources += 1
                // The whole accumulated list is deduplicated each time, so every update is a full
                // snapshot rather than a delta.
                val dedupedSources = dedupeProgressiveStreams(allSources)
                // Only the coroutine whose increment brings the count to the total sees true here.
                val finished = completedSources == totalSources
                if (finished) {
                    synchronized(streamResultCache) {
                        streamResultCache[streamCacheKey] = StreamRepository.CachedStreamResult(
                            StreamResult(dedupedSources, emptyList()),
                            System.currentTimeMillis()
                        )
                    }
                }
                ProgressiveStreamResult(
                    streams = dedupedSources,
                    subtitles = emptyList(),
                    completedAddons = completedSources,
                    totalAddons = totalSources,
                    isFinal = finished
                )
            }
            // trySend does not suspend; if the channel is closed or full, the update is dropped.
            producer.trySend(progressiveUpdate)
            if (progressiveUpdate.isFinal) {
                producer.close()
            }
        }
    }
    if (cloudstreamAddons.isNotEmpty()) {
        scope.launch {
            // This branch also passes the title and year, and the shared accumulator treats its
            // whole result as one source.
            val sources = cloudstreamProviderRuntime.resolveMovieStreams(cloudstreamAddons, imdbId, movieTitle, movieYear)
            val progressiveUpdate = accumulatorMutex.withLock {
                allSources += sources
                completedSources += 1
                val dedupedSources = dedupeProgressiveStreams(allSources)
                val finished = completedSources == totalSources
                if (finished) {
                    synchronized(streamResultCache) {
                        streamResultCache[streamCacheKey] = StreamRepository.CachedStreamResult(
                            StreamResult(dedupedSources, emptyList()),
                            System.currentTimeMillis()
                        )
                    }
                }
                ProgressiveStreamResult(
                    streams = dedupedSources,
                    subtitles = emptyList(),
                    completedAddons = completedSources,
                    totalAddons = totalSources,
                    isFinal = finished
                )
            }
            producer.trySend(progressiveUpdate)
            if (progressiveUpdate.isFinal) {
                producer.close()
            }
        }
    }
}
