package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktWatchedShow
import com.solnovex.iptv.data.api.WatchedEpisodeRecord
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

/**
 * Tek bir izlenmiş diziyi semafor altında işler ve bölümlerini `byKey`
 * içine yazar. İki kaynak taranır (birleştirilir):
 *   1) `seasons[].episodes[]` — yalnız oynatılanlar (plays>0),
 *   2) progress `completed` — Trakt'ın tamamlandı işaretli bölümleri.
 *
 * TMDB kimliği olmayan diziler atlanır; dizi ve bölüm sayıları
 * `skippedShows` / `skippedEpisodes` sayaçlarına eklenir.
 */
internal suspend fun watchedShowTask(
    semaphore: Semaphore,
    show: TraktWatchedShow,
    skippedShows: AtomicInteger,
    skippedEpisodes: AtomicInteger,
    service: TraktSyncService,
    mutex: Mutex,
    byKey: LinkedHashMap<String, WatchedEpisodeRecord>,
    userId: String,
    filtered: Ref.IntRef
) {
    // Acquired outside the try, so the finally releases only a permit this call actually holds.
    semaphore.acquire()
    try {
        val ids = show.show.ids
        val showTmdb = ids.tmdb
        val showTrakt = ids.trakt

        if (showTmdb == null) {
            skippedShows.incrementAndGet()
            // Counts every listed episode, including ones with zero plays.
            skippedEpisodes.addAndGet(show.seasons?.sumOf { s -> s.episodes.size } ?: 0)
            return
        }

        val showLastWatched = show.lastWatchedAt ?: show.lastUpdatedAt

        // (1) watched verisi
        show.seasons?.forEach { szn ->
            szn.episodes.forEach { ep ->
                if (ep.plays <= 0) return@forEach
                // Falls back to the show-level time; an episode with neither is skipped.
                val watchedAt = ep.lastWatchedAt ?: showLastWatched ?: return@forEach
                upsertWatchedEpisode(service, mutex, byKey, userId, filtered,
                    showTrakt, showTmdb, szn.number, ep.number, watchedAt)
            }
        }

        // (2) progress completed
        if (showTrakt == null) return
        // A failed progress call yields null, so step 2 adds nothing while step 1's episodes stay.
        val prog = try {
            service.executeTraktCall("show progress $showTrakt") {
                service.traktApi.getShowProgress(
                    it, service.clientId,
                    "2", showTrakt.toString(),
                    specials = "false", countSpecials = "false"
                )
            }
        } catch (_: Exception) {
            null
        }
        // A failure partway through keeps the episodes already written; only this show's remaining
        // progress entries are lost.
        try {
            prog?.seasons?.forEach { sp ->
                sp.episodes?.forEach { ep ->
                    if (!ep.completed) return@forEach
                    val watchedAt = ep.lastWatchedAt ?: showLastWatched ?: return@forEach
                    upsertWatchedEpisode(service, mutex, byKey, userId, filtered,
                        showTrakt, showTmdb, sp.number, ep.number, watchedAt)
                }
            }
        } catch (_: Exception) {
            // Progress hatası bu dizinin kalanını sessizce atlar — diğerleri devam eder.
        }
    } finally {
        // Runs on early returns too, so skipped shows free their permit.
        semaphore.release()
    }
}
