/*
 * Manages per-profile addon lists, Cloudstream repository lists and addon health in
 * streamDataStore, under keys that profileManager derives from the active profile id. Streams come
 * from GETs to "<base>/stream/<type>/<id>.json", which are parsed into StreamSource, and every
 * fetch updates an in-memory health map. That map is persisted once ensureAddonHealthLoaded has
 * bound it to a profile, and it drives getAddonHealthBias. In a progressive resolve, each source
 * hands its streams to emitProgressive, which appends them under a shared mutex, dedupes and
 * ranks, and sends a snapshot; the source that completes the count caches the result and closes
 * the channel. Before playback, HTTP links are probed and redirects are followed.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.api.StreamApi
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.AddonType
import com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.ProxyHeaders
import com.solnovex.iptv.data.model.RuntimeKind
import com.solnovex.iptv.data.model.StalkerVodLink
import com.solnovex.iptv.data.model.StreamBehaviorHints
import com.solnovex.iptv.data.model.StreamRanking
import com.solnovex.iptv.data.model.StreamSortMode
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.model.Subtitle
import com.solnovex.iptv.util.AnimeMapper
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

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
    /**
     * One Gson instance serves every read and write of addons, repositories and health.
     */
    val gson = Gson()

    /** Finished stream lists by [streamCacheKey]; read and written under its own lock. */
    val streamResultCache = HashMap<String, CachedStreamResult>()

    // ─── Keys (streamDataStore, per profile) ────────────────────────────────

    fun addonsKeyFor(profileId: String): Preferences.Key<String> = profileManager.profileStringKeyFor(profileId, ADDONS)
    fun pendingAddonsKeyFor(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, PENDING_ADDONS)
    /**
     * Holds the JSON map of addon id to AddonRuntimeHealth that ensureAddonHealthLoaded reads and
     * recordHealth writes.
     */
    fun addonHealthKeyFor(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, ADDON_HEALTH)

    // ─── Addons ─────────────────────────────────────────────────────────────

    fun getInstalledAddons(): Flow<List<Addon>> = flow {
        // The profile id is read once when collection starts, so a later profile switch needs a
        // new collection to see the new list.
        val key = addonsKeyFor(profileManager.activeProfileId.first())
        // Re-emits the decoded list on every change to the DataStore.
        emitAll(context.streamDataStore.data.map { prefs -> decodeAddons(prefs[key]) })
    }

    /** Installs an addon from its manifest URL. */
    suspend fun addCustomAddon(url: String): Result<Addon> = runCatching {
        val base = url.trim()
            .replaceFirst(Regex("^stremio://", RegexOption.IGNORE_CASE), "https://")
            .removeSuffix("/manifest.json").trimEnd('/')
        // The IllegalArgumentException from require, like every error below, ends up as a failed
        // Result from runCatching.
        require(base.startsWith("http://") || base.startsWith("https://")) { "Not an addon link" }
        val manifest = JsonParser.parseString(getText("$base/manifest.json")).asJsonObject
        val id = manifest.string("id")?.takeIf { it.isNotBlank() } ?: throw IOException("The manifest has no id")
        val name = manifest.string("name")?.takeIf { it.isNotBlank() } ?: throw IOException("The manifest has no name")
        // Resources are plain names or objects with a name (and their own types/prefixes).
        val resources = manifest.getAsJsonArray("resources")?.mapNotNull { r ->
            if (r.isJsonObject) r.asJsonObject.string("name") else r.asStringOrNull()
        }.orEmpty()
        // SUBTITLE only when "subtitles" is listed and "stream" is not; resources
        // ["catalog","subtitles"] give SUBTITLE, while an empty list gives STREAM.
        val addon = Addon(
            id = id,
            name = name,
            version = manifest.string("version").orEmpty(),
            type = if ("stream" !in resources && "subtitles" in resources) AddonType.SUBTITLE else AddonType.STREAM,
            url = base,
            resources = resources,
            types = manifest.getAsJsonArray("types")?.mapNotNull { it.asStringOrNull() },
            idPrefixes = manifest.getAsJsonArray("idPrefixes")?.mapNotNull { it.asStringOrNull() },
        )
        // Reinstalling an id drops the old entry and appends the new one, so it moves to the end
        // of the list.
        val profileId = profileManager.activeProfileId.first()
        context.streamDataStore.edit { prefs ->
            val current = decodeAddons(prefs[addonsKeyFor(profileId)])
            prefs[addonsKeyFor(profileId)] = gson.toJson(current.filterNot { it.id == addon.id } + addon)
        }
        addon
    }

    /**
     * Reading, transforming and writing happen inside one edit, so concurrent changes to the list
     * are serialized and not lost.
     */
    private suspend fun editAddons(transform: (List<Addon>) -> List<Addon>) {
        val profileId = profileManager.activeProfileId.first()
        context.streamDataStore.edit { prefs ->
            prefs[addonsKeyFor(profileId)] = gson.toJson(transform(decodeAddons(prefs[addonsKeyFor(profileId)])))
        }
    }

    /** Turns the addon on or off ([enabled] null flips it). */
    suspend fun setAddonEnabled(id: String, enabled: Boolean?) =
        editAddons { list -> list.map { if (it.id == id) it.copy(isEnabled = enabled ?: !it.isEnabled) else it } }

    suspend fun removeAddon(id: String) = editAddons { list -> list.filterNot { it.id == id } }

    // ─── Cloudstream repositories (repo.json with plugin lists) ────────────────

    private suspend fun cloudstreamReposKey() =
        profileManager.profileStringKeyFor(profileManager.activeProfileId.first(), CLOUDSTREAM_REPOSITORIES)

    /**
     * As with getInstalledAddons, the key is fixed at collection start; an unparsable value emits
     * an empty list.
     */
    fun observeCloudstreamRepositories(): Flow<List<CloudstreamRepositoryRecord>> = flow {
        val key = cloudstreamReposKey()
        emitAll(context.streamDataStore.data.map { prefs ->
            prefs[key]?.let { runCatching { gson.fromJson<List<CloudstreamRepositoryRecord>>(it, CloudstreamRecordsType().type) }.getOrNull() }.orEmpty()
        })
    }

    private suspend fun editCloudstreamRepositories(transform: (List<CloudstreamRepositoryRecord>) -> List<CloudstreamRepositoryRecord>) {
        val key = cloudstreamReposKey()
        context.streamDataStore.edit { prefs ->
            val current = prefs[key]?.let { runCatching { gson.fromJson<List<CloudstreamRepositoryRecord>>(it, CloudstreamRecordsType().type) }.getOrNull() }.orEmpty()
            prefs[key] = gson.toJson(transform(current))
        }
    }

    /** Adds a repository after reading its repo.json (a repository that can't be read is refused). */
    suspend fun addCloudstreamRepository(url: String) {
        // Only whitespace and trailing slashes are normalized, so "u/" and "u" count as the same
        // repository, and re-adding one moves it to the end.
        val clean = url.trim().trimEnd('/')
        // The pluginLists array is only checked for presence and then discarded; network and parse
        // errors reach the caller.
        JsonParser.parseString(getText(clean)).asJsonObject.getAsJsonArray("pluginLists") ?: throw IOException("Not a repository")
        editCloudstreamRepositories { list -> list.filterNot { it.url == clean } + CloudstreamRepositoryRecord(clean) }
    }

    suspend fun removeCloudstreamRepository(url: String) = editCloudstreamRepositories { list -> list.filterNot { it.url == url } }

    /** The plugins every plugin list of the repository names. */
    suspend fun fetchCloudstreamPluginIndex(repoUrl: String): List<CloudstreamPluginIndexEntry> {
        // Any plugin list that fails to download or parse throws and aborts the whole index.
        val repo = JsonParser.parseString(getText(repoUrl)).asJsonObject
        // Entries that are not objects or that lack a name or url are skipped; a missing or
        // non-numeric apiVersion becomes 0.
        return (repo.getAsJsonArray("pluginLists") ?: com.google.gson.JsonArray()).flatMap { listUrl ->
            JsonParser.parseString(getText(listUrl.asString)).asJsonArray.mapNotNull { e ->
                val p = e.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
                CloudstreamPluginIndexEntry(
                    name = p.string("name") ?: return@mapNotNull null,
                    pluginUrl = p.string("url") ?: return@mapNotNull null,
                    apiVersion = p.get("apiVersion")?.asStringOrNull()?.toIntOrNull() ?: 0,
                    language = p.string("language").orEmpty(),
                    description = p.string("description").orEmpty(),
                    privacyPolicyUrl = p.string("privacyPolicyUrl"),
                    internalName = p.string("internalName"),
                    version = p.get("version")?.asStringOrNull()?.toIntOrNull(),
                )
            }
        }
    }

    /** Downloads the plugin package and lists it as an installed Cloudstream addon. */
    suspend fun installCloudstreamPlugin(repoUrl: String, plugin: CloudstreamPluginIndexEntry): Addon {
        // internalName falls back to the display name, and it forms the id
        // "cloudstream:<internalName>", so a reinstall replaces the earlier entry.
        val internalName = plugin.internalName ?: plugin.name
        val file = cloudstreamPluginInstaller.install(plugin.pluginUrl, internalName, repoUrl)
        val addon = Addon(
            id = "cloudstream:$internalName", name = plugin.name, version = plugin.version?.toString().orEmpty(),
            runtimeKind = RuntimeKind.CLOUDSTREAM, internalName = internalName, pluginPackageUrl = plugin.pluginUrl,
            pluginVersionCode = plugin.version, repoUrl = repoUrl, installedArtifactPath = file.absolutePath,
        )
        editAddons { list -> list.filterNot { it.id == addon.id } + addon }
        return addon
    }

    /** Replaces the local addon list with the one on the account profile (pending list first). */
    suspend fun syncAddonsFromCloud() {
        // The account's list arrives through the cloud restore, which leaves it under the pending key.
        val profileId = profileManager.activeProfileId.first()
        // Without a pending list for the active profile, the local list is left as it is.
        val pending = context.streamDataStore.data.first()[pendingAddonsKeyFor(profileId)] ?: return
        val resolved = restoreCloudstreamAddonArtifacts(decodeAddons(pending))
        context.streamDataStore.edit { AddonsReplacementWriter(this, profileId, resolved)(it) }
    }

    /**
     * Only enabled addons of the active profile's current list are returned.
     */
    suspend fun installedAddonsForSourceResolution(): List<Addon> =
        getInstalledAddons().first().filter { it.isEnabled }

    /**
     * Null or empty resources, types or idPrefixes accept everything. Prefixes ["tt"] pass for
     * "tt123", and a "kitsu" or "kitsu:" prefix passes for any id.
     */
    fun getStreamAddons(addons: List<Addon>, type: String, imdbId: String): List<Addon> = addons.filter { addon ->
        addon.isEnabled && addon.runtimeKind == RuntimeKind.HTTP && addon.type == AddonType.STREAM &&
            !addon.url.isNullOrBlank() &&
            (addon.resources.isNullOrEmpty() || "stream" in addon.resources) &&
            (addon.types.isNullOrEmpty() || type in addon.types) &&
            // Anime addons answer kitsu ids, which are derived from the IMDb id per episode.
            (addon.idPrefixes.isNullOrEmpty() || addon.idPrefixes.any { imdbId.startsWith(it) || it == "kitsu" || it == "kitsu:" })
    }

    /**
     * With the build flag off, no Cloudstream addon is used, even when one is installed.
     */
    fun getCloudstreamAddons(addons: List<Addon>): List<Addon> =
        if (!BuildConfig.CLOUDSTREAM_ENABLED) emptyList()
        else addons.filter { it.isEnabled && it.runtimeKind == RuntimeKind.CLOUDSTREAM && !it.installedArtifactPath.isNullOrBlank() }

    // ─── Addon health ───────────────────────────────────────────────────────

    private val health = ConcurrentHashMap<String, AddonRuntimeHealth>()

    /**
     * Volatile so that the unlocked fast-path check in ensureAddonHealthLoaded sees a value
     * written under the mutex.
     */
    @Volatile
    private var healthProfile: String? = null
    private val healthMutex = Mutex()

    /**
     * Double-checked: the first test skips the lock when the profile is already loaded, and the
     * second stops a concurrent caller from loading twice.
     */
    suspend fun ensureAddonHealthLoaded() {
        val profileId = profileManager.activeProfileId.first()
        if (healthProfile == profileId) return
        healthMutex.withLock {
            if (healthProfile == profileId) return
            val raw = context.streamDataStore.data.first()[addonHealthKeyFor(profileId)]
            val stored: Map<String, AddonRuntimeHealth> = raw?.let {
                runCatching { gson.fromJson<Map<String, AddonRuntimeHealth>>(it, HEALTH_TYPE) }.getOrNull()
            }.orEmpty()
            // Entries of the previous profile do not carry over into the new one.
            health.clear()
            health.putAll(stored)
            healthProfile = profileId
        }
    }

    /** Higher is healthier; addons are queried in this order. */
    fun getAddonHealthBias(addonId: String): Int {
        // An addon with no record gets a neutral 0.
        val h = health[addonId] ?: return 0
        // Example: 7 successes and 1 failure give 5; a failure within 10 minutes and newer than
        // the last success gives 0; an average latency of 1200 ms then gives 1.
        var bias = (h.successes - 2 * h.failures).coerceIn(-10, 10)
        if (h.lastFailureAtMs > h.lastSuccessAtMs && System.currentTimeMillis() - h.lastFailureAtMs < RECENT_FAILURE_MS) bias -= 5
        // An average of 0 means no success has been timed yet, so neither latency adjustment
        // applies.
        if (h.avgLatencyMs > 4_000) bias -= 2 else if (h.avgLatencyMs in 1..1_500) bias += 1
        return bias
    }

    private suspend fun recordHealth(addonId: String, ok: Boolean, latencyMs: Long) {
        val now = System.currentTimeMillis()
        val old = health[addonId] ?: AddonRuntimeHealth()
        // The latency is a moving average weighted 3:1 toward the old value; an old average of
        // 2000 and a new sample of 1000 give (6000+1000)/4 = 1750.
        health[addonId] = if (ok) {
            old.copy(
                successes = (old.successes + 1).coerceAtMost(HEALTH_CAP), lastSuccessAtMs = now,
                avgLatencyMs = if (old.avgLatencyMs == 0L) latencyMs else (old.avgLatencyMs * 3 + latencyMs) / 4,
            )
        } else {
            old.copy(failures = (old.failures + 1).coerceAtMost(HEALTH_CAP), lastFailureAtMs = now)
        }
        // Until ensureAddonHealthLoaded has run, the outcome is kept only in memory.
        val profileId = healthProfile ?: return
        // Copied so the write sees a fixed map while other fetches keep updating the live one.
        val snapshot = HashMap(health)
        // Write errors are swallowed so that a failed save never fails the stream fetch.
        runCatching { context.streamDataStore.edit { PersistAddonHealthWriter(this, profileId, snapshot)(it) } }
    }

    // ─── Stream resolution ──────────────────────────────────────────────────

    /** Movie streams of every addon as they arrive (see [collectMovieStreams]). */
    fun resolveMovieStreams(
        imdbId: String,
        title: String,
        year: Int?,
        forceRefresh: Boolean = false,
    ): Flow<ProgressiveStreamResult> = channelFlow {
        // channelFlow lets concurrent per-source coroutines send into one flow.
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
        fetchAddonStreams(addon, "movie", imdbId)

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
    ): List<StreamSource> {
        // Anime addons (kitsu ids) get the episode mapped onto the kitsu entry.
        val kitsu = addon.idPrefixes.orEmpty().any { it.startsWith("kitsu") } && 16 in genreIds && originalLanguage == "ja"
        val id = if (kitsu) {
            // When mapping returns null or throws, the id falls back to
            // "<imdbId>:<season>:<episode>", for example "tt1:1:2".
            runCatching { AnimeEpisodeQuery(this, tmdbId, tvdbId, title, imdbId, season, episode)() }.getOrNull()
        } else null
        return fetchAddonStreams(addon, "series", id ?: "$imdbId:$season:$episode")
    }

    /**
     * An addon without a URL returns nothing and leaves its health unchanged.
     */
    private suspend fun fetchAddonStreams(addon: Addon, type: String, id: String): List<StreamSource> {
        val base = addon.url?.trimEnd('/') ?: return emptyList()
        val started = System.currentTimeMillis()
        return try {
            // encode keeps the colons, so "tt1:1:2" requests ".../stream/series/tt1:1:2.json".
            val json = JsonParser.parseString(getText("$base/stream/$type/${encode(id)}.json")).asJsonObject
            val streams = json.getAsJsonArray("streams")?.mapNotNull { element ->
                element.takeIf { it.isJsonObject }?.asJsonObject?.toStreamSource(addon)
            }.orEmpty()
            recordHealth(addon.id, true, System.currentTimeMillis() - started)
            streams
        } catch (e: Exception) {
            // Cancellation is rethrown so that it propagates and is not counted as an addon
            // failure.
            if (e is kotlinx.coroutines.CancellationException) throw e
            recordHealth(addon.id, false, System.currentTimeMillis() - started)
            emptyList()
        }
    }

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
    ) {
        val streams = resolveAddonEpisodeStreams(addon, imdbId, season, episode, tmdbId, tvdbId, genreIds, originalLanguage, title, airDate)
        emitProgressive(streams, mutex, producer, aggregated, done, markDone, total, cacheKey)
    }

    /** Adds one source's streams and sends the merged snapshot; the last source caches it and closes. */
    private suspend fun emitProgressive(
        streams: List<StreamSource>,
        mutex: Mutex,
        producer: ProducerScope<ProgressiveStreamResult>,
        aggregated: MutableList<StreamSource>,
        done: () -> Int,
        markDone: () -> Int,
        total: Int,
        cacheKey: String,
    ) {
        // Appending, counting and taking the snapshot under one lock keeps done() consistent with
        // the streams aggregated so far.
        val result = mutex.withLock {
            aggregated.addAll(streams)
            markDone()
            val filtered = dedupeProgressiveStreams(aggregated)
            // Only the call that brings the count up to total caches the result and closes the
            // channel.
            val isFinal = done() == total
            if (isFinal) {
                // The cache map is shared across resolves, so it is locked on itself as well.
                synchronized(streamResultCache) {
                    streamResultCache[cacheKey] = CachedStreamResult(StreamResult(filtered, emptyList()), System.currentTimeMillis())
                }
            }
            ProgressiveStreamResult(filtered, emptyList(), done(), total, isFinal)
        }
        // trySend does not suspend; its result is ignored.
        producer.trySend(result)
        // Closing after the final snapshot completes the flow for the collector.
        if (result.isFinal) producer.close()
    }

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
    ) {
        val streams = resolveCloudstreamEpisodeStreams(addons, imdbId, title, season, episode, airDate)
        emitProgressive(streams, mutex, producer, aggregated, done, markDone, total, cacheKey)
    }

    /** Merges duplicates (same URL or info hash) keeping the better entry, then ranks. */
    fun dedupeProgressiveStreams(streams: List<StreamSource>): List<StreamSource> =
        StreamRanking.sort(
            streams.distinctBy { s -> s.url?.takeIf { it.isNotBlank() } ?: s.infoHash?.let { "$it:${s.fileIdx}" } ?: "${s.addonId}|${s.source}" },
            StreamSortMode.RECOMMENDED,
        )

    /**
     * Example: ("p1","series","tt1",2,5) gives "p1|series|tt1|2|5", and a movie gives
     * "p1|movie|tt1" because the null parts are dropped.
     */
    fun streamCacheKey(profileId: String, type: String, imdbId: String, season: Int? = null, episode: Int? = null): String =
        listOfNotNull(profileId, type, imdbId, season, episode).joinToString("|")

    /**
     * Fresh means stored less than 10 minutes ago.
     */
    fun isStreamCacheFresh(cached: CachedStreamResult): Boolean =
        System.currentTimeMillis() - cached.cachedAtMs < STREAM_CACHE_TTL_MS

    /** The source to hand to the player (see [resolveStreamForPlaybackBlock]). */
    suspend fun resolveStreamForPlayback(stream: StreamSource): StreamSource = resolveStreamForPlaybackBlock(stream)

    suspend fun resolveStreamInternal(stream: StreamSource): StreamSource {
        val url = stream.url?.trim().orEmpty()
        // Stalker VOD markers and torrents are not HTTP links to probe; they go on as they are.
        if (!url.startsWith("http") || StalkerVodLink.isMarker(url)) return stream
        // The range asks for only the first two bytes, and the stream's proxy headers travel with
        // the request.
        val request = Request.Builder().url(url).header("Range", "bytes=0-1").apply {
            stream.behaviorHints?.proxyHeaders?.request?.forEach { (k, v) -> header(k, v) }
        }.build()
        // The blocking OkHttp calls run on the IO dispatcher.
        val finalUrl = withContext(Dispatchers.IO) {
            // When the probe reports false, the caller gets an IOException rather than a stream.
            if (!HttpStreamReachableProbe(this@StreamRepository, request)()) throw IOException("Stream not reachable")
            // OkHttp follows redirects; the player gets where they end.
            okHttpClient.newCall(request).execute().use { it.request.url.toString() }
        }
        // The same object is returned when the URL did not change.
        return if (finalUrl == url) stream else stream.copy(url = finalUrl)
    }

    // ─── Subtitles ──────────────────────────────────────────────────────────

    /** Subtitles of the addons for this title; with [selectedStream], those tied to that stream. */
    suspend fun fetchSubtitlesForSelectedStream(
        mediaType: MediaType,
        imdbId: String,
        season: Int?,
        episode: Int?,
        selectedStream: StreamSource? = null,
    ): List<Subtitle> {
        val type = if (mediaType == MediaType.TV) "series" else "movie"
        // Only TV with both season and episode uses the "<imdbId>:<season>:<episode>" form;
        // otherwise the bare IMDb id is used.
        val id = if (mediaType == MediaType.TV && season != null && episode != null) "$imdbId:$season:$episode" else imdbId
        val hints = selectedStream?.behaviorHints
        // Example: filename "a b.mkv" and videoSize 123 give "/filename=a%20b.mkv&videoSize=123",
        // inserted before ".json"; without hints the suffix is empty.
        val extra = listOfNotNull(
            hints?.filename?.let { "filename=${encode(it)}" },
            hints?.videoSize?.let { "videoSize=$it" },
        ).joinToString("&").takeIf { it.isNotEmpty() }?.let { "/$it" }.orEmpty()
        val addons = installedAddonsForSourceResolution().filter { a ->
            a.runtimeKind == RuntimeKind.HTTP && !a.url.isNullOrBlank() && "subtitles" in a.resources.orEmpty() &&
                (a.types.isNullOrEmpty() || type in a.types)
        }
        // Addons are queried one after another, and a failing addon contributes nothing without
        // stopping the rest.
        val fromAddons = addons.flatMap { addon ->
            runCatching {
                JsonParser.parseString(getText("${addon.url!!.trimEnd('/')}/subtitles/$type/${encode(id)}$extra.json")).asJsonObject
                    .getAsJsonArray("subtitles")?.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject?.toSubtitle(addon) }
                    .orEmpty()
            }.getOrDefault(emptyList())
        }
        // The stream's own subtitles come first, so they win when an addon returns the same URL.
        return (selectedStream?.subtitles.orEmpty() + fromAddons).distinctBy { it.url }
    }

    // ─── Addon JSON ─────────────────────────────────────────────────────────

    private fun decodeAddons(raw: String?): List<Addon> =
        raw?.takeIf { it.isNotBlank() }?.let { runCatching { gson.fromJson<List<Addon>>(it, AddonsType().type) }.getOrNull() }
            .orEmpty().filterNotNull()

    /**
     * A non-2xx status throws IOException; a missing body reads as an empty string.
     */
    private suspend fun getText(url: String): String = withContext(Dispatchers.IO) {
        okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            response.body?.string().orEmpty()
        }
    }

    /**
     * Example: "tt1:1:2" encodes to "tt1%3A1%3A2" and gets its colons back, and a space becomes
     * "%20" instead of "+".
     */
    private fun encode(id: String) = URLEncoder.encode(id, "UTF-8").replace("+", "%20").replace("%3A", ":")

    /** A Stremio stream object; the first line of its name/title is the label, the rest the details. */
    private fun JsonObject.toStreamSource(addon: Addon): StreamSource? {
        // A stream needs a url, an externalUrl or an infoHash, or it is dropped.
        val url = string("url") ?: string("externalUrl")
        val infoHash = string("infoHash")
        if (url == null && infoHash == null) return null
        val name = string("name").orEmpty()
        val title = (string("title") ?: string("description")).orEmpty()
        // Name and title are searched together for quality and size.
        val text = "$name\n$title"
        val hintsJson = getAsJsonObject("behaviorHints")
        val headers = hintsJson?.getAsJsonObject("proxyHeaders")?.getAsJsonObject("request")
            ?.entrySet()?.associate { (k, v) -> k to v.asString }
        val hints = hintsJson?.let {
            StreamBehaviorHints(
                filename = it.string("filename"),
                videoSize = it.get("videoSize")?.takeIf { v -> v.isJsonPrimitive }?.asLong,
                proxyHeaders = headers?.let(::ProxyHeaders),
                bingeGroup = it.string("bingeGroup"),
            )
        }
        return StreamSource(
            source = title.ifBlank { name }.lineSequence().firstOrNull().orEmpty().ifBlank { addon.name },
            addonName = addon.name,
            addonId = addon.id,
            quality = QUALITY.find(text)?.value?.lowercase()?.let { if (it == "2160p") "4K" else it }
                ?: if (text.contains("4k", ignoreCase = true)) "4K" else "",
            size = SIZE.find(text)?.value,
            url = url,
            infoHash = infoHash,
            fileIdx = get("fileIdx")?.takeIf { it.isJsonPrimitive }?.asInt,
            behaviorHints = hints,
            subtitles = getAsJsonArray("subtitles")?.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject?.toSubtitle(addon) }
                .orEmpty(),
        )
    }

    /**
     * A subtitle without a url is dropped; the id defaults to the url, and a blank lang leaves
     * only the addon name as the label.
     */
    private fun JsonObject.toSubtitle(addon: Addon): Subtitle? {
        val url = string("url") ?: return null
        val lang = string("lang").orEmpty()
        return Subtitle(id = string("id") ?: url, url = url, lang = lang, label = listOf(lang, addon.name).filter { it.isNotBlank() }.joinToString(" · "))
    }

    private fun JsonObject.string(name: String): String? = get(name)?.asStringOrNull()
    /**
     * Objects, arrays and JSON null all give null rather than throwing.
     */
    private fun JsonElement.asStringOrNull(): String? = takeIf { it.isJsonPrimitive }?.asString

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
        private const val CLOUDSTREAM_REPOSITORIES = "cloudstream_repositories"

        /** Whether a Cloudstream plugin built for [apiVersion] runs on this runtime's [supportedApiVersion]. */
        fun isCloudstreamPluginApiVersionSupported(apiVersion: Int, supportedApiVersion: Int): Boolean =
            apiVersion in 1..supportedApiVersion

        /**
         * How long a cached stream list counts as fresh: 10 minutes.
         */
        private const val STREAM_CACHE_TTL_MS = 10 * 60_000L
        /**
         * A failure newer than the last success and within this window costs 5 bias points.
         */
        private const val RECENT_FAILURE_MS = 10 * 60_000L
        /**
         * Caps the success and failure counts at 50 each.
         */
        private const val HEALTH_CAP = 50
        /**
         * A TypeToken keeps the generic map type that Gson needs for decoding.
         */
        private val HEALTH_TYPE = object : com.google.gson.reflect.TypeToken<Map<String, AddonRuntimeHealth>>() {}.type
        private val QUALITY = Regex("""\b(2160p|1440p|1080p|720p|576p|480p|360p|240p)\b""", RegexOption.IGNORE_CASE)
        /**
         * Matches sizes such as "2.1 GB", "700MB" or "1,4 GiB".
         */
        private val SIZE = Regex("""\d+(?:[.,]\d+)?\s?(?:GB|MB|GiB|MiB)""", RegexOption.IGNORE_CASE)
    }
}
