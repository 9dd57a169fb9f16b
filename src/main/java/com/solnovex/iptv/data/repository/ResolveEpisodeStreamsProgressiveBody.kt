/*
 * Resolves streams for one episode by running the stream addons and Cloudstream addons at the same
 * time, sending partial results into the producer channel as they arrive. It loads addon health,
 * takes one snapshot of the installed addons, and returns a fresh cached result unless
 * forceRefresh is set. On a cache miss, it launches one job per stream addon, in health-bias
 * order, and one shared job for all Cloudstream addons. These jobs share a mutex, an aggregate
 * list and a done counter, which they reach only through getter and incrementer lambdas.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.StreamSource

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/** Progressive stream resolve body of [StreamRepository.resolveEpisodeStreamsProgressive]. */
internal suspend fun StreamRepository.resolveEpisodeStreamsProgressiveBody(
    producer: ProducerScope<ProgressiveStreamResult>,
    imdbId: String,
    season: Int,
    episode: Int,
    tmdbId: Int?,
    tvdbId: Int?,
    genreIds: List<Int>,
    originalLanguage: String,
    title: String,
    airDate: String,
    forceRefresh: Boolean,
) {
    // Health is loaded before the health-bias sort so that the sort reads the loaded values.
    ensureAddonHealthLoaded()
    val addonsSnapshot = installedAddonsForSourceResolution()
    val addons = getStreamAddons(addonsSnapshot, "series", imdbId)
    val cloudAddons = getCloudstreamAddons(addonsSnapshot)
    val profileId = profileManager.getProfileIdSync()
    val episodeCacheKey = streamCacheKey(profileId, "series", imdbId, season, episode)
    if (!forceRefresh) {
        synchronized(streamResultCache) {
            val cached = streamResultCache[episodeCacheKey]
            if (cached != null && isStreamCacheFresh(cached)) {
                // A cache hit is sent as 1 of 1 done with the final flag true; the channel is then
                // closed and no addon is queried.
                producer.trySend(
                    ProgressiveStreamResult(
                        cached.result.streams,
                        cached.result.subtitles,
                        1,
                        1,
                        true,
                    ),
                )
                producer.close()
                return
            }
        }
    }
    val ordered = addons.sortedWith(AddonHealthBiasComparator(this))
    // One slot per stream addon plus one shared slot for all Cloudstream addons.
    val total = ordered.size + if (cloudAddons.isNotEmpty()) 1 else 0
    // With no stream addons and no Cloudstream addons, one empty final result reporting 0 of 0 is
    // sent before closing.
    if (total == 0) {
        producer.trySend(ProgressiveStreamResult(emptyList(), emptyList(), 0, 0, true))
        producer.close()
        return
    }
    val mutex = Mutex()
    val agg = ArrayList<StreamSource>()
    // Jobs change the counter only through the lambdas and must hold the mutex while doing so; for
    // example, 3 addons plus Cloudstream make a total of 4.
    var done = 0
    // coroutineScope returns only after every launched job has finished.
    coroutineScope {
        ordered.forEach { addon ->
            launch {
                resolveEpisodeStreamsProgressiveAddon(
                    addon, imdbId, season, episode, tmdbId, tvdbId, genreIds, originalLanguage, title, airDate,
                    mutex, producer, agg,
                    { done }, { done++ },
                    total, episodeCacheKey,
                )
            }
        }
        if (cloudAddons.isNotEmpty()) {
            launch {
                resolveEpisodeStreamsProgressiveCloudstreams(
                    cloudAddons, imdbId, title, season, episode, airDate,
                    mutex, producer, agg,
                    { done }, { done++ },
                    total, episodeCacheKey,
                )
            }
        }
    }
}
