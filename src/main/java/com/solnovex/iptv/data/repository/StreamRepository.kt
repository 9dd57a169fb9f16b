package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson
import com.solnovex.iptv.data.api.StreamApi
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.model.Subtitle
import com.solnovex.iptv.util.AnimeMapper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.sync.Mutex
import okhttp3.OkHttpClient

/**
 * Installed addons of the profile (Stremio-style and Cloudstream) and the streams they give for a
 * movie or an episode, arriving progressively, with IPTV VOD as a further source. Addon lists and
 * health live in [streamDataStore] under per-profile keys.
 */
@Singleton
class StreamRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val streamApi: StreamApi,
    val okHttpClient: OkHttpClient,
    val profileManager: ProfileManager,
    val animeMapper: AnimeMapper,
    val iptvRepository: IptvRepository,
    private val cloudstreamRepositoryService: CloudstreamRepositoryService,
    val cloudstreamPluginInstaller: CloudstreamPluginInstaller,
    val cloudstreamProviderRuntime: CloudstreamProviderRuntime,
) {
    val gson = Gson()

    /** Finished stream lists by [streamCacheKey]; read and written under its own lock. */
    val streamResultCache = HashMap<String, CachedStreamResult>()

    // ─── Keys (streamDataStore, per profile) ────────────────────────────────

    fun addonsKeyFor(profileId: String): Preferences.Key<String> = profileManager.profileStringKeyFor(profileId, ADDONS)
    fun pendingAddonsKeyFor(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, PENDING_ADDONS)
    fun addonHealthKeyFor(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, ADDON_HEALTH)

    // ─── Addons ─────────────────────────────────────────────────────────────

    fun getInstalledAddons(): Flow<List<Addon>> =
        TODO("StreamRepository.getInstalledAddons: the profile's addons (addonsKeyFor, AddonsType), preinstalled default first")

    /** Installs an addon from its manifest URL. */
    suspend fun addCustomAddon(url: String): Result<Addon> =
        TODO("StreamRepository.addCustomAddon: fetch and parse manifest.json (or a Cloudstream repo), store it with the others")

    /** Replaces the local addon list with the one on the account profile (pending list first). */
    suspend fun syncAddonsFromCloud(): Unit =
        TODO("StreamRepository.syncAddonsFromCloud: read the profile row's addons, restoreCloudstreamAddonArtifacts, write with AddonsReplacementWriter")

    suspend fun installedAddonsForSourceResolution(): List<Addon> =
        TODO("StreamRepository.installedAddonsForSourceResolution: enabled installed addons")

    fun getStreamAddons(addons: List<Addon>, type: String, imdbId: String): List<Addon> =
        TODO("StreamRepository.getStreamAddons: Stremio-style addons that serve streams for this type and id prefix")

    fun getCloudstreamAddons(addons: List<Addon>): List<Addon> =
        TODO("StreamRepository.getCloudstreamAddons: enabled RuntimeKind.CLOUDSTREAM addons with an artifact")

    // ─── Addon health ───────────────────────────────────────────────────────

    suspend fun ensureAddonHealthLoaded(): Unit =
        TODO("StreamRepository.ensureAddonHealthLoaded: read addonHealthKeyFor once per profile into memory")

    /** Higher is healthier; addons are queried in this order. */
    fun getAddonHealthBias(addonId: String): Int =
        TODO("StreamRepository.getAddonHealthBias: score from the addon's recent successes, failures and latency")

    // ─── Stream resolution ──────────────────────────────────────────────────

    /** Movie streams of every addon as they arrive (see [collectMovieStreams]). */
    fun resolveMovieStreams(
        imdbId: String,
        title: String,
        year: Int?,
        forceRefresh: Boolean = false,
    ): Flow<ProgressiveStreamResult> = channelFlow {
        collectMovieStreams(this, this, imdbId, forceRefresh, title, year)
    }

    /** Episode streams of every addon as they arrive (see [resolveEpisodeStreamsProgressiveBody]). */
    fun resolveEpisodeStreamsProgressive(
        imdbId: String,
        season: Int,
        episode: Int,
        tmdbId: Int?,
        tvdbId: Int?,
        genreIds: List<Int>,
        originalLanguage: String,
        title: String,
        airDate: String,
        forceRefresh: Boolean = false,
    ): Flow<ProgressiveStreamResult> = channelFlow {
        resolveEpisodeStreamsProgressiveBody(
            this, imdbId, season, episode, tmdbId, tvdbId, genreIds, originalLanguage, title, airDate, forceRefresh,
        )
    }

    suspend fun fetchMovieStreamsFromAddon(addon: Addon, imdbId: String): List<StreamSource> =
        TODO("StreamRepository.fetchMovieStreamsFromAddon: GET {addon}/stream/movie/{imdbId}.json, map to StreamSource, record health")

    suspend fun fetchEpisodeStreamsFromAddon(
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
    ): List<StreamSource> =
        TODO("StreamRepository.fetchEpisodeStreamsFromAddon: GET {addon}/stream/series/{imdbId}:{s}:{e}.json (anime: AnimeEpisodeQuery id), record health")

    /** One addon's part of a progressive episode resolve; [done]/[markDone] read and bump the shared count. */
    suspend fun resolveEpisodeStreamsProgressiveAddon(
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
        mutex: Mutex,
        producer: ProducerScope<ProgressiveStreamResult>,
        aggregated: MutableList<StreamSource>,
        done: () -> Int,
        markDone: () -> Int,
        total: Int,
        cacheKey: String,
    ): Unit =
        TODO("StreamRepository.resolveEpisodeStreamsProgressiveAddon: as collectAddonProgressive, with the done/markDone counter")

    /** The Cloudstream part (one slot for all Cloudstream addons) of a progressive episode resolve. */
    suspend fun resolveEpisodeStreamsProgressiveCloudstreams(
        addons: List<Addon>,
        imdbId: String,
        title: String,
        season: Int,
        episode: Int,
        airDate: String,
        mutex: Mutex,
        producer: ProducerScope<ProgressiveStreamResult>,
        aggregated: MutableList<StreamSource>,
        done: () -> Int,
        markDone: () -> Int,
        total: Int,
        cacheKey: String,
    ): Unit =
        TODO("StreamRepository.resolveEpisodeStreamsProgressiveCloudstreams: as collectCloudstreamProgressive, with the done/markDone counter")

    /** Merges duplicates (same URL or info hash) keeping the better entry, then ranks. */
    fun dedupeProgressiveStreams(streams: List<StreamSource>): List<StreamSource> =
        TODO("StreamRepository.dedupeProgressiveStreams: drop duplicate streams (url/infoHash) and order them (StreamRanking)")

    fun streamCacheKey(profileId: String, type: String, imdbId: String, season: Int? = null, episode: Int? = null): String =
        TODO("StreamRepository.streamCacheKey: profile|type|imdb[|s|e]")

    fun isStreamCacheFresh(cached: CachedStreamResult): Boolean =
        TODO("StreamRepository.isStreamCacheFresh: cached result younger than the stream cache lifetime")

    /** The source to hand to the player (see [resolveStreamForPlaybackBlock]). */
    suspend fun resolveStreamForPlayback(stream: StreamSource): StreamSource = resolveStreamForPlaybackBlock(stream)

    suspend fun resolveStreamInternal(stream: StreamSource): StreamSource =
        TODO("StreamRepository.resolveStreamInternal: follow redirects/Stalker links (StalkerVodLink) and probe reachability (HttpStreamReachableProbe)")

    // ─── Subtitles ──────────────────────────────────────────────────────────

    /** Subtitles of the addons for this title; with [selectedStream], those tied to that stream. */
    suspend fun fetchSubtitlesForSelectedStream(
        mediaType: MediaType,
        imdbId: String,
        season: Int?,
        episode: Int?,
        selectedStream: StreamSource? = null,
    ): List<Subtitle> =
        TODO("StreamRepository.fetchSubtitlesForSelectedStream: GET {addon}/subtitles/{type}/{id}.json of subtitle addons (stream hash/filename when given)")

    /** A finished stream list and when it was stored (epoch ms). */
    data class CachedStreamResult(
        val result: StreamResult,
        val cachedAtMs: Long,
    )

    /** Recent outcome of one addon, stored per profile (addonHealthKeyFor). */
    data class AddonRuntimeHealth(
        val successes: Int = 0,
        val failures: Int = 0,
        val lastSuccessAtMs: Long = 0L,
        val lastFailureAtMs: Long = 0L,
        val avgLatencyMs: Long = 0L,
    )

    companion object {
        private const val ADDONS = "addons"
        private const val PENDING_ADDONS = "addons_pending"
        private const val ADDON_HEALTH = "addon_health"

        /** Whether a Cloudstream plugin built for [apiVersion] runs on this runtime's [supportedApiVersion]. */
        fun isCloudstreamPluginApiVersionSupported(apiVersion: Int, supportedApiVersion: Int): Boolean =
            TODO("StreamRepository.isCloudstreamPluginApiVersionSupported: plugin API version within what the runtime supports")
    }
}
