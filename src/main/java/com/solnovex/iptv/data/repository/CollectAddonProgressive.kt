/*
 * Fetches one addon's episode streams and merges them into a result shared by concurrent
 * collectors, then sends a progress update on the producer channel. The streams are appended to
 * aggregatedStreams and the completion counter is advanced under emitMutex, so each emission sees
 * a consistent list and count. The collector whose increment makes the count equal totalAddons
 * caches the final list under cacheKey and closes the channel.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.StreamSource

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

internal suspend fun StreamRepository.collectAddonProgressive(
    addon: Addon,
    imdbId: String,
    season: Int,
    episode: Int,
    tmdbId: Int?,
    tvdbId: Int?,
    genreIds: List<Int>,
    originalLanguage: String,
    title: String,
    airDate: String,
    emitMutex: Mutex,
    channel: ProducerScope<ProgressiveStreamResult>,
    aggregatedStreams: MutableList<StreamSource>,
    completedAddonsRef: Ref.IntRef,
    totalAddons: Int,
    cacheKey: String,
) {
    // Resolution runs before the lock is taken, so a slow addon does not stop other collectors
    // from emitting.
    val addonStreams =
        resolveAddonEpisodeStreams(
            addon = addon,
            imdbId = imdbId,
            season = season,
            episode = episode,
            tmdbId = tmdbId,
            tvdbId = tvdbId,
            genreIds = genreIds,
            originalLanguage = originalLanguage,
            title = title,
            airDate = airDate,
        )
    val progressiveResult =
        emitMutex.withLock {
            aggregatedStreams.addAll(addonStreams)
            completedAddonsRef.element += 1

            // Each emission carries the dedupeProgressiveStreams result for everything gathered so
            // far, not just this addon's streams.
            val filtered = dedupeProgressiveStreams(aggregatedStreams)
            // With totalAddons 3, the calls that finish first and second emit completedAddons 1
            // and 2, and only the third is final.
            val isFinal = completedAddonsRef.element == totalAddons
            if (isFinal) {
                synchronized(streamResultCache) {
                    // Only the final, deduplicated list is cached, with subtitles always empty.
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
    // trySend does not suspend, and its result is not checked.
    channel.trySend(progressiveResult)
    if (progressiveResult.isFinal) {
        channel.close()
    }
}
