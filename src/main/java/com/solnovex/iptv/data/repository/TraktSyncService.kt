package com.solnovex.iptv.data.repository

import android.content.Context
import com.solnovex.iptv.data.api.SupabaseApi
import com.solnovex.iptv.data.api.SyncStateRecord
import com.solnovex.iptv.data.api.TraktApi
import com.solnovex.iptv.data.api.TraktHistoryItem
import com.solnovex.iptv.data.api.TraktPlaybackItem
import com.solnovex.iptv.data.api.WatchHistoryRecord
import com.solnovex.iptv.data.api.WatchedEpisodeRecord
import com.solnovex.iptv.data.api.WatchedMovieRecord
import com.solnovex.iptv.util.Constants
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Keeps the account's watch state (Supabase `watched_episodes`, `watched_movies`,
 * `watch_history`, `sync_state`) in step with Trakt: a full sync after linking, incremental
 * syncs after that (last_activities), and the outbox of changes made while offline.
 */
@Singleton
class TraktSyncService @Inject constructor(
    @ApplicationContext private val context: Context,
    val traktApi: TraktApi,
    private val okHttpClient: OkHttpClient,
    private val authRepository: AuthRepository,
    private val traktRepository: TraktRepository,
    private val profileManager: ProfileManager,
    internal val outbox: TraktOutboxRepository,
) {
    /** PostgREST tables of the watch sync. */
    val supabaseApi: SupabaseApi = buildSupabaseApi(okHttpClient)

    /** Trakt API client id (same as [TraktRepository.clientId]). */
    val clientId: String
        get() = traktRepository.clientId

    private val _syncStatus = MutableStateFlow(SyncStatus.IDLE)
    val syncStatus: StateFlow<SyncStatus> = _syncStatus.asStateFlow()

    private val _syncProgress = MutableStateFlow<SyncProgress?>(null)
    val syncProgress: StateFlow<SyncProgress?> = _syncProgress.asStateFlow()

    private val syncMutex = Mutex()

    /** The signed-in account's `Authorization` value and user id. */
    internal data class SyncAccount(val auth: String, val userId: String)

    /** The signed-in Supabase account, or null when signed out. */
    internal suspend fun account(): SyncAccount? {
        val token = authRepository.getAccessToken() ?: return null
        val userId = authRepository.getCurrentUserId() ?: return null
        return SyncAccount("Bearer $token", userId)
    }

    /** Copies all of Trakt's watched state and history to the account, then records the sync time. */
    suspend fun performFullSync() = runSync { fullSync(it) }

    /**
     * Copies what changed on Trakt since the sync time `sync_state` holds for this profile
     * (a full sync when none is recorded), then records the new time. TraktSyncWorker runs it.
     */
    suspend fun performIncrementalSync() = runSync { account ->
        val source = profileHistorySource(TRAKT_SOURCE)
        val last = fetchIncrementalSyncStates(account.auth, account.userId).firstOrNull { it.source == source }?.lastSyncAt
            ?: return@runSync fullSync(account)
        flushOutbox()
        val current = executeTraktCall("last activities") { fetchIncrementalSyncCurrentActivities(it) }
        if (isAfter(current.episodes?.watchedAt, last)) {
            progress("episodes")
            val history = allPages { page, token -> fetchAllHistoryEpisodesPage(this, page, PAGE_LIMIT, last, token) }
            history.mapNotNull { it.toEpisodeRecord(account.userId) }
                .distinctBy { buildEpisodeKey(it.traktEpisodeId, it.showTmdbId, it.showTraktId, it.season, it.episode) }
                .chunked(CHUNK_SIZE).forEach { uploadIncrementalSyncEpisodeChunk(account.auth, it) }
        }
        if (isAfter(current.movies?.watchedAt, last)) {
            progress("movies")
            val history = allPages { page, token -> fetchAllHistoryMoviesPage(this, page, PAGE_LIMIT, last, token) }
            history.mapNotNull { h -> h.movie?.ids?.tmdb?.let { movieRecord(account.userId, it, h.movie.ids.trakt, h.watchedAt) } }
                .distinctBy { it.tmdbId }
                .chunked(CHUNK_SIZE).forEach { uploadIncrementalSyncMovieChunk(account.auth, it) }
        }
        if (isAfter(current.episodes?.pausedAt, last) || isAfter(current.movies?.pausedAt, last)) syncPlayback(account, full = false)
        recordSync(account, current.all)
    }

    /** One sync at a time; skipped (status unchanged) without a Trakt link or a signed-in account. */
    private suspend fun runSync(body: suspend (SyncAccount) -> Unit) {
        if (!syncMutex.tryLock()) return
        try {
            val account = account() ?: return
            traktRepository.refreshTokenIfNeeded() ?: return
            _syncStatus.value = SyncStatus.SYNCING
            body(account)
            _syncStatus.value = SyncStatus.COMPLETED
        } catch (e: Exception) {
            _syncStatus.value = SyncStatus.FAILED
            if (e is CancellationException) throw e
            System.err.println("TraktSync: sync failed: ${e.message}")
        } finally {
            _syncProgress.value = null
            syncMutex.unlock()
        }
    }

    private suspend fun fullSync(account: SyncAccount) = coroutineScope {
        flushOutbox()
        progress("activities")
        val activities = executeTraktCall("last activities") { fetchFullSyncActivities(it) }

        val shows = executeTraktCall("watched shows") { traktApi.getWatchedShows(it, clientId) }
            .sortedWith(watchedShowsByLastWatchedDesc())
        progress("episodes", 0, shows.size)
        val byKey = LinkedHashMap<String, WatchedEpisodeRecord>()
        val mutex = Mutex()
        val semaphore = Semaphore(5)
        val skippedShows = AtomicInteger()
        val skippedEpisodes = AtomicInteger()
        val done = AtomicInteger()
        shows.map { show ->
            async {
                watchedShowTask(semaphore, show, skippedShows, skippedEpisodes, this@TraktSyncService, mutex, byKey, account.userId, Ref.IntRef())
                progress("episodes", done.incrementAndGet(), shows.size)
            }
        }.awaitAll()
        byKey.values.chunked(CHUNK_SIZE).forEach { uploadFullSyncEpisodeChunk(account.auth, it) }

        progress("movies")
        executeTraktCall("watched movies") { traktApi.getWatchedMovies(it, clientId) }
            .mapNotNull { m -> m.movie.ids.tmdb?.let { movieRecord(account.userId, it, m.movie.ids.trakt, m.lastWatchedAt) } }
            .chunked(CHUNK_SIZE).forEach { uploadFullSyncMovieChunk(account.auth, it) }

        syncPlayback(account, full = true)
        recordSync(account, activities.all)
    }

    /**
     * Trakt's paused playbacks become this profile's `trakt` rows of `watch_history`; stored rows
     * Trakt no longer lists (finished or removed there) are deleted.
     */
    private suspend fun syncPlayback(account: SyncAccount, full: Boolean) {
        progress("playback")
        val source = profileHistorySource(TRAKT_SOURCE)
        val records = allPages { page, token -> fetchAllPlaybackProgressPage(this, page, PAGE_LIMIT, token) }
            .mapNotNull { it.toHistoryRecord(account.userId, source) }
        records.forEach {
            if (full) upsertFullSyncHistory(account.auth, it) else upsertIncrementalSyncHistory(account.auth, it)
        }
        val offset = Ref.IntRef()
        val stored = ArrayList<WatchHistoryRecord>()
        do {
            val page = fetchAllSupabaseWatchHistoryPage(this, account.userId, "eq.$source", PAGE_LIMIT, offset, account.auth)
            stored += page
            offset.element += PAGE_LIMIT
        } while (page.size == PAGE_LIMIT)
        stored.filter { row -> records.none { it.sameTitle(row) } }
            .forEach { deleteTraktWatchHistory(this, account.userId, it, account.auth) }
    }

    private suspend fun recordSync(account: SyncAccount, traktTime: String?) {
        val at = traktTime ?: java.time.Instant.now().toString()
        supabaseApi.upsertSyncState(account.auth, SyncStateRecord(account.userId, profileHistorySource(TRAKT_SOURCE), at))
    }

    /** Sends the outbox oldest first; stops at the first failure, which stays for the next sync. */
    private suspend fun flushOutbox() {
        for (entry in outbox.entries()) {
            try {
                executeTraktCall("outbox ${entry.kind}") { token ->
                    when (entry.kind) {
                        TraktOutboxEntry.EPISODE -> flushOutboxAddEpisode(this, entry.tmdbId, entry.season, entry.episode, token)
                        TraktOutboxEntry.MOVIE -> flushOutboxAddMovie(this, entry.tmdbId, token)
                        else -> flushOutboxRemovePlayback(this, entry.playbackId ?: return@executeTraktCall, token)
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                System.err.println("TraktSync: outbox flush stopped: ${e.message}")
                return
            }
            outbox.remove(entry)
        }
    }

    /** Every page of a Trakt list, [PAGE_LIMIT] a page (at most [MAX_PAGES]). */
    private suspend fun <T> allPages(fetch: suspend (Ref.IntRef, String) -> List<T>): List<T> {
        val page = Ref.IntRef().apply { element = 1 }
        val all = ArrayList<T>()
        while (true) {
            val items = executeTraktCall("page ${page.element}") { fetch(page, it) }
            all += items
            if (items.size < PAGE_LIMIT || page.element >= MAX_PAGES) return all
            page.element++
        }
    }

    private fun progress(stage: String, done: Int = 0, total: Int = 0) {
        _syncProgress.value = SyncProgress(stage, done, total)
    }

    private fun TraktHistoryItem.toEpisodeRecord(userId: String): WatchedEpisodeRecord? {
        val ep = episode ?: return null
        val at = watchedAt ?: return null
        return WatchedEpisodeRecord(
            userId, show?.ids?.trakt, ep.season, ep.number, ep.ids.trakt, ep.ids.tmdb, show?.ids?.tmdb ?: return null,
            true, at, TRAKT_SOURCE, at
        )
    }

    private fun movieRecord(userId: String, tmdbId: Int, traktId: Int?, watchedAt: String?) =
        WatchedMovieRecord(userId, tmdbId, traktId, true, watchedAt.orEmpty(), TRAKT_SOURCE, watchedAt)

    private fun TraktPlaybackItem.toHistoryRecord(userId: String, source: String): WatchHistoryRecord? {
        val ep = episode
        val ids = (if (ep != null) show?.ids else movie?.ids) ?: return null
        return WatchHistoryRecord(
            userId = userId,
            mediaType = if (ep != null) "tv" else "movie",
            showTmdbId = ids.tmdb ?: return null,
            showTraktId = ids.trakt,
            season = ep?.season,
            episode = ep?.number,
            traktEpisodeId = ep?.ids?.trakt,
            tmdbEpisodeId = ep?.ids?.tmdb,
            progress = progress / 100f,
            pausedAt = pausedAt,
            updatedAt = pausedAt,
            source = source,
            title = if (ep != null) show?.title else movie?.title,
            episodeTitle = ep?.title,
        )
    }

    private fun WatchHistoryRecord.sameTitle(other: WatchHistoryRecord) = mediaType == other.mediaType &&
        showTmdbId == other.showTmdbId && season == other.season && episode == other.episode

    /** Runs a Trakt call with a fresh bearer token, retrying once after a refresh on 401. */
    suspend fun <T> executeTraktCall(label: String, call: suspend (String) -> T): T {
        val token = traktRepository.refreshTokenIfNeeded() ?: throw IllegalStateException("$label: Trakt is not linked")
        return try {
            call("Bearer $token")
        } catch (e: Exception) {
            if (e is CancellationException || !isAuthError(e)) throw e
            System.err.println("TraktSync: $label: auth error, refreshing")
            call("Bearer ${traktRepository.refreshTokenIfNeeded() ?: throw e}")
        }
    }

    /** Key of a watched episode: `show_tmdb:<tmdb>:<s>:<e>` (else by Trakt show id); null without ids. */
    fun buildEpisodeKey(traktEpisodeId: Int?, tmdbId: Int?, showId: Int?, season: Int, episode: Int): String? = when {
        tmdbId != null -> episodeKey(tmdbId, season, episode)
        showId != null -> "show_trakt:$showId:$season:$episode"
        traktEpisodeId != null -> "episode_trakt:$traktEpisodeId"
        else -> null
    }

    /** Whether ISO-8601 time [a] is strictly later than [b] (a missing [b] counts as earlier). */
    fun isAfter(a: String?, b: String?): Boolean = when {
        a == null -> false
        b == null -> true
        else -> traktRepository.parseIso8601(a) > traktRepository.parseIso8601(b)
    }

    /** `watch_history.source` of this profile for [base] (e.g. "trakt"). */
    fun profileHistorySource(base: String): String = historySource(base, profileManager.getProfileIdSync())
}

/** Base source of the rows the Trakt sync writes. */
internal const val TRAKT_SOURCE = "trakt"
private const val PAGE_LIMIT = 100
private const val MAX_PAGES = 100
private const val CHUNK_SIZE = 500

/** A `watch_history.source` value: [base] tagged with the profile, so profiles keep their own rows. */
internal fun historySource(base: String, profileId: String): String = "$base:$profileId"

/**
 * The Supabase REST client of the watch tables: `Constants.SUPABASE_URL` with the `apikey`
 * header added to every call.
 */
internal fun buildSupabaseApi(okHttpClient: OkHttpClient): SupabaseApi {
    val client = okHttpClient.newBuilder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("apikey", Constants.SUPABASE_ANON_KEY).build())
        }
        .build()
    return Retrofit.Builder()
        .baseUrl("${Constants.SUPABASE_URL.trimEnd('/')}/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SupabaseApi::class.java)
}
