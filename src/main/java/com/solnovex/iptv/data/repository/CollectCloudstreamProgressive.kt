/*
 * Resolves episode streams for a whole list of Cloudstream addons in one runtime call. It merges
 * them into the shared progressive result with the same mutex, counter and final-cache steps as
 * the single-addon collector. The whole list adds only one to completedAddonsRef, so it counts as
 * a single completion toward totalAddons.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.StreamSource

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

internal suspend fun StreamRepository.collectCloudstreamProgressive(
    cloudstreamAddons: List<Addon>,
    imdbId: String,
    title: String,
    season: Int,
    episode: Int,
    airDate: String,
    emitMutex: Mutex,
    channel: ProducerScope<ProgressiveStreamResult>,
    aggregatedStreams: MutableList<StreamSource>,
    completedAddonsRef: Ref.IntRef,
    totalAddons: Int,
    cacheKey: String,
) {
    // No release year is known here, so the runtime gets null for it.
    val cloudstreamStreams =
        cloudstreamProviderRuntime.resolveEpisodeStreams(
            addons = cloudstreamAddons,
            imdbId = imdbId,
            title = title,
            year = null,
            season = season,
            episode = episode,
            airDate = airDate,
        )
    val progressiveResult =
        emitMutex.withLock {
            aggregatedStreams.addAll(cloudstreamStreams)
            // The increment happens inside the lock, so two collectors cannot read the same count
            // and both mark the result final, or both miss it.
            completedAddonsRef.element += 1

            val filtered = dedupeProgressiveStreams(aggregatedStreams)
            val isFinal = completedAddonsRef.element == totalAddons
            if (isFinal) {
                synchronized(streamResultCache) {
                    streamResultCache[cacheKey] =
                        StreamRepository.CachedStreamResult(StreamResult(filtered, emptyList()), System.currentTimeMillis())
                }
            }

            ProgressiveStreamResult(
                streams = filtered,
                subtitles = emptyList(),
                completedAddons = completedAddonsRef.element,
                totalAddons = totalAddons,
                isFinal = isFinal,
            )
        }
    channel.trySend(progressiveResult)
    if (progressiveResult.isFinal) {
        // Closing after the final send ends the stream for the consumer, while non-final emissions
        // leave the channel open.
        channel.close()
    }
}
