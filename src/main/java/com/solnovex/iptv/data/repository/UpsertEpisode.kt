/*
 * Merges one watched episode into the shared map under a lock, so that each episode key holds a
 * single record.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchedEpisodeRecord
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun upsertWatchedEpisode(
    service: TraktSyncService,
    watchedEpisodeAccumulatorMutex: Mutex,
    byEpisodeKey: LinkedHashMap<String, WatchedEpisodeRecord>,
    userId: String,
    invalidTvEntryCount: Ref.IntRef,
    showId: Int?,
    tmdbId: Int?,
    season: Int,
    episode: Int,
    watchedAt: String
) {
    // When buildEpisodeKey returns null, the entry is dropped without being counted as invalid.
    val entityKey = service.buildEpisodeKey(null, tmdbId, showId, season, episode) ?: return
    // The lock makes the read, compare and write one step across concurrent show tasks.
    watchedEpisodeAccumulatorMutex.withLock {
        val existing = byEpisodeKey[entityKey]
        // A new key is always stored; an existing record is replaced only when isAfter reports the
        // incoming time as later.
        if (existing != null && !service.isAfter(watchedAt, existing.watchedAt)) {
            // Not newer than the stored record: keep it and count the skipped entry.
            invalidTvEntryCount.element++
        } else {
            // The same watchedAt fills two of the record's fields, and the source is fixed to
            // "trakt".
            byEpisodeKey[entityKey] = WatchedEpisodeRecord(
                userId,
                showId,
                season,
                episode,
                null,
                null,
                tmdbId,
                true,
                watchedAt,
                "trakt",
                watchedAt
            )
        }
    }
}
