/*
 * Flattens a list of watched shows into one record per episode key, keeping the latest watch time
 * for each, and returns those records together with a count of skipped entries. Each show runs as
 * its own async child of the receiver scope, with at most five running at a time under a
 * semaphore. Every episode with a last-watched time goes through upsertWatchedEpisode, which
 * guards the shared linked map with a mutex. After all tasks finish, the map values are returned
 * in insertion order.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktWatchedShow
import com.solnovex.iptv.data.api.WatchedEpisodeRecord
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun CoroutineScope.buildWatchedEpisodesFromShowProgress(
    items: List<TraktWatchedShow>,
    service: TraktSyncService,
    userId: String
): Pair<List<WatchedEpisodeRecord>, Int> {
    // Insertion-ordered map shared by all show tasks; it is only read or written under
    // byEpisodeKeyMutex inside upsertWatchedEpisode.
    val byEpisodeKey = linkedMapOf<String, WatchedEpisodeRecord>()
    val byEpisodeKeyMutex = Mutex()
    // Incremented only under the same mutex, so a plain IntRef is enough here.
    val invalidTvEntryCount = Ref.IntRef()
    val totalTasks = AtomicInteger(0)
    val completedTasks = AtomicInteger(0)
    val progressSemaphore = Semaphore(5)

    val tasks = items.map { watchedShow ->
        async {
            progressSemaphore.withPermit {
                totalTasks.incrementAndGet()
                val detectedShowId = watchedShow.show.ids.trakt
                // A show without a Trakt id is skipped entirely, and none of its episodes are
                // recorded.
                if (detectedShowId == null) {
                    return@withPermit
                }
                watchedShow.seasons.orEmpty().forEach { season ->
                    season.episodes.orEmpty().forEach { episode ->
                        val watchedAt = episode.lastWatchedAt ?: return@forEach
                        // Only episodes that have lastWatchedAt reach this call.
                        upsertWatchedEpisode(
                            service = service,
                            watchedEpisodeAccumulatorMutex = byEpisodeKeyMutex,
                            byEpisodeKey = byEpisodeKey,
                            userId = userId,
                            invalidTvEntryCount = invalidTvEntryCount,
                            showId = detectedShowId,
                            tmdbId = watchedShow.show.ids.tmdb,
                            season = season.number,
                            episode = episode.number,
                            watchedAt = watchedAt
                        )
                    }
                }
                completedTasks.incrementAndGet()
            }
        }
    }
    // Waits for every show before the map is read, so the returned list is complete; awaitAll
    // rethrows the first task failure.
    tasks.awaitAll()
    return Pair(byEpisodeKey.values.toList(), invalidTvEntryCount.element)
}
