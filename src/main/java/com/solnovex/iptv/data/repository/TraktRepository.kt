/*
 * Links each profile to Trakt and reports playback to it. Trakt's watched and continue-watching
 * data is merged with per-profile local lists kept in the settings DataStore. Every Trakt call
 * first gets a token from refreshTokenIfNeeded, and most callers skip Trakt when that returns
 * null. Watched state is read from in-memory sets that initializeWatchedCache fills for one
 * profile; writers update the stored list, and they update the set only while it belongs to the
 * active profile. Continue watching joins the local list with a five-minute memory cache of Trakt
 * candidates, and Trakt writes that fail are queued in TraktSyncService's outbox.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.solnovex.iptv.data.api.TmdbApi
import com.solnovex.iptv.data.api.TraktApi
import com.solnovex.iptv.data.api.TraktHistoryBody
import com.solnovex.iptv.data.api.TraktHistoryEpisodeNumber
import com.solnovex.iptv.data.api.TraktHistorySeason
import com.solnovex.iptv.data.api.TraktHistoryShowWithSeasons
import com.solnovex.iptv.data.api.TraktIds
import com.solnovex.iptv.data.api.TraktPlaybackItem
import com.solnovex.iptv.data.api.TraktTokenResponse
import com.solnovex.iptv.data.api.TraktWatchedShow
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.OffsetDateTime
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * The profile's Trakt link (device-code sign-in, tokens per profile), scrobbling, watched state
 * (with local caches for signed-out use) and continue-watching, Trakt and local merged.
 */
@Singleton
class TraktRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    val traktApi: TraktApi,
    val tmdbApi: TmdbApi,
    private val traktSyncServiceProvider: Provider<TraktSyncService>,
    val profileManager: ProfileManager,
) {
    /** Trakt API client id (`trakt-api-key` header). */
    val clientId = TRAKT_CLIENT_ID

    /**
     * Shared by readList and every JSON write to the stored lists.
     */
    val gson = Gson()

    /** The active profile's Trakt access token key (settings DataStore). */
    fun accessTokenKey(): Preferences.Key<String> = profileManager.profileStringKey("trakt_access_token")

    /** Trakt API client secret (device token, refresh), a placeholder like [clientId]. */
    private val clientSecret = "YOUR_TRAKT_CLIENT_SECRET"

    /**
     * A getter, so each use reads the DataStore from context again.
     */
    private val store get() = context.settingsDataStore
    /**
     * Serializes token refreshes, so two callers near expiry do not both spend the refresh token;
     * the second waits, then reads the new expiry saved by the first and returns the fresh token.
     */
    private val refreshMutex = Mutex()
    /**
     * Lets concurrent initializeWatchedCache calls load only once; the waiting call sees
     * watchedProfile already set and returns.
     */
    private val watchedMutex = Mutex()

    /**
     * These keys come from ProfileManager's cached active profile, so the methods that use them
     * call profileId() first to refresh that cache.
     */
    private fun refreshTokenKey() = profileManager.profileStringKey("trakt_refresh_token")
    private fun expiresAtKey() = profileManager.profileLongKey("trakt_expires_at")
    /**
     * Takes the profile id explicitly, so it does not depend on the cached active profile.
     */
    private fun localKey(profileId: String, name: String) = profileManager.profileStringKeyFor(profileId, name)

    /** The active profile id, also refreshing the cache the `profile*Key()` helpers read. */
    private suspend fun profileId(): String = profileManager.getProfileId()

    /** Watched caches of [watchedProfile]: TMDB movie ids and `show_tmdb:<id>:<s>:<e>` keys. */
    @Volatile private var watchedProfile: String? = null
    @Volatile private var watchedMovies: Set<Int> = emptySet()
    @Volatile private var watchedEpisodes: Set<String> = emptySet()

    /** Trakt's continue-watching candidates (hydrated, newest first) of one profile, when fetched. */
    private data class TraktCandidates(val profileId: String, val atMs: Long, val candidates: List<ContinueWatchingCandidate>)
    /**
     * Null means the next getContinueWatching fetches from Trakt again.
     */
    @Volatile private var traktCandidates: TraktCandidates? = null

    /** TMDB-hydrated copies of local entries, by `<type>:<id>`. */
    private val enrichedLocal = ConcurrentHashMap<String, ContinueWatchingItem>()

    /**
     * reified lets the TypeToken capture the real element type; missing or malformed JSON yields
     * an empty list instead of throwing.
     */
    private inline fun <reified T> readList(json: String?): List<T> =
        json?.let { runCatching { gson.fromJson<List<T>>(it, object : TypeToken<List<T>>() {}.type) }.getOrNull() }.orEmpty()

    // ─── Sign-in ────────────────────────────────────────────────────────────

    fun isAuthenticated(): Flow<Boolean> =
        combine(profileManager.activeProfileId, store.data) { id, prefs ->
            !prefs[localKey(id, "trakt_access_token")].isNullOrBlank()
        }.distinctUntilChanged()

    /**
     * The returned interval and expiresIn tell the caller how often, and how long, to call
     * pollForToken.
     */
    suspend fun getDeviceCode(): TraktDeviceCode = traktApi.getDeviceCode(mapOf("client_id" to clientId))

    /** Returns once the token is stored; throws while pending (HTTP 400) or slowed down (429). */
    suspend fun pollForToken(deviceCode: String) {
        // Throws until the user enters the code, so the caller keeps calling this at the device
        // code's interval.
        val token = traktApi.getDeviceToken(
            mapOf("code" to deviceCode, "client_id" to clientId, "client_secret" to clientSecret)
        )
        saveToken(token)
        // Both caches are cleared so the next watched and continue-watching reads include the new
        // account's Trakt data.
        watchedProfile = null
        traktCandidates = null
    }

    private suspend fun saveToken(token: TraktTokenResponse) {
        // Called only for its side effect, so that refreshTokenKey and expiresAtKey below name the
        // active profile.
        profileId()
        // Trakt gives seconds; when createdAt is missing, the current time in seconds is used.
        val createdAt = token.createdAt ?: (System.currentTimeMillis() / 1000)
        store.edit { prefs ->
            storeAccessToken(this@TraktRepository, prefs, token.accessToken)
            // If no refresh token is returned, the previously stored one is kept.
            token.refreshToken?.let { prefs[refreshTokenKey()] = it }
            // Stored in milliseconds: createdAt 1000 s and expiresIn 3600 s give 4_600_000 ms.
            prefs[expiresAtKey()] = (createdAt + token.expiresIn) * 1000
        }
    }

    /** Forgets the profile's Trakt tokens. */
    suspend fun logout() {
        // Only the token keys go; the profile's local watched and continue-watching lists stay.
        store.edit { prefs ->
            prefs.remove(accessTokenKey())
            prefs.remove(refreshTokenKey())
            prefs.remove(expiresAtKey())
        }
        // Clearing the caches makes later reads drop the Trakt data.
        watchedProfile = null
        traktCandidates = null
    }

    /** A valid access token, refreshed first when expired; null when not signed in or refused. */
    suspend fun refreshTokenIfNeeded(): String? = refreshMutex.withLock {
        profileId()
        val prefs = store.data.first()
        // A blank token counts as signed out.
        val token = prefs[accessTokenKey()]?.takeIf { it.isNotBlank() } ?: return@withLock null
        // With no stored expiry, the token is assumed still valid.
        val expiresAt = prefs[expiresAtKey()] ?: return@withLock token
        // Refreshes five minutes early: with expiresAt 10_000_000 and now 9_800_000, 10_000_000 −
        // 300_000 is below now, so it refreshes.
        if (expiresAt - TOKEN_REFRESH_MARGIN_MS > System.currentTimeMillis()) return@withLock token
        // With no refresh token the result is null, although isAuthenticated still reports signed
        // in.
        val refresh = prefs[refreshTokenKey()] ?: return@withLock null
        val fresh = try {
            traktApi.refreshToken(
                mapOf(
                    "refresh_token" to refresh, "client_id" to clientId, "client_secret" to clientSecret,
                    "redirect_uri" to "urn:ietf:wg:oauth:2.0:oob", "grant_type" to "refresh_token",
                )
            )
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown so it is not mistaken for a refused refresh.
            if (e is CancellationException) throw e
            System.err.println("TraktRepo: token refresh refused: ${e.message}")
            // The old tokens stay stored, so the next call tries the refresh again.
            return@withLock null
        }
        // Saved while still holding the lock, so waiting callers read the new expiry.
        saveToken(fresh)
        fresh.accessToken
    }

    // ─── Scrobble ───────────────────────────────────────────────────────────

    suspend fun scrobbleStart(type: MediaType, id: Int, progress: Float, season: Int?, episode: Int?) =
        scrobble("start", type, id, progress, season, episode)

    /**
     * Failures are not queued and reach the caller.
     */
    suspend fun scrobblePauseImmediate(type: MediaType, id: Int, progress: Float, season: Int?, episode: Int?) =
        scrobble("pause", type, id, progress, season, episode)

    /** Trakt marks the title watched from [WATCHED_PERCENT]; so does the local list, and a failed call waits in the outbox. */
    suspend fun scrobbleStop(type: MediaType, id: Int, progress: Float, season: Int?, episode: Int?) {
        // Progress is a percentage: a movie at 80 counts as watched and one at 79.9 does not; an
        // episode also needs both season and episode.
        val watched = progress >= WATCHED_PERCENT && (type == MediaType.MOVIE || (season != null && episode != null))
        // Marked locally before the network call, so the mark survives a failed or signed-out
        // scrobble.
        if (watched) markWatchedLocally(type, id, season, episode)
        try {
            scrobble("stop", type, id, progress, season, episode)
        } catch (e: Exception) {
            // A stop below the threshold is rethrown without queuing; only a watched title becomes
            // a history add.
            if (e is CancellationException || !watched) throw e
            val kind = if (type == MediaType.MOVIE) TraktOutboxEntry.MOVIE else TraktOutboxEntry.EPISODE
            traktSyncServiceProvider.get().outbox.add(TraktOutboxEntry(kind, id, season, episode))
            // The failure still reaches the caller after it is queued.
            throw e
        }
    }

    /**
     * Sends nothing and returns when a TV title lacks season or episode.
     */
    private suspend fun scrobble(action: String, type: MediaType, id: Int, progress: Float, season: Int?, episode: Int?) {
        val ids = mapOf("ids" to mapOf("tmdb" to id))
        val body: Map<String, Any> = when {
            type == MediaType.MOVIE -> mapOf("movie" to ids)
            season != null && episode != null -> mapOf("show" to ids, "episode" to mapOf("season" to season, "number" to episode))
            else -> return
        }
        // Signed out means a silent return; signed in without a usable token throws, which
        // scrobbleStop turns into an outbox entry.
        val token = refreshTokenIfNeeded()
            ?: if (!isAuthenticated().first()) return else throw IllegalStateException("Trakt token unavailable")
        // progress is added to the same body that carries the ids.
        val response = traktApi.scrobble("Bearer $token", clientId, "2", action, body + ("progress" to progress))
        // A non-2xx reply is raised as HttpException, so callers handle it like a network error.
        if (!response.isSuccessful) throw HttpException(response)
    }

    // ─── Watched state ──────────────────────────────────────────────────────

    /** Loads the local watched lists and, when linked, Trakt's watched movies and episodes; a failed Trakt read is retried next call. */
    suspend fun initializeWatchedCache(): Unit = watchedMutex.withLock {
        val id = profileId()
        // Already loaded for this profile, so nothing is reloaded.
        if (watchedProfile == id) return@withLock
        val prefs = store.data.first()
        // The local lists are read first, so marks made while signed out are included.
        val movies = readList<Int>(prefs[localKey(id, LOCAL_WATCHED_MOVIES)]).toMutableSet()
        val episodes = readList<String>(prefs[localKey(id, LOCAL_WATCHED_EPISODES)]).toMutableSet()
        var complete = true
        // Trakt's ids are added to the local sets, never subtracted, so a local mark stays even if
        // Trakt lacks it.
        refreshTokenIfNeeded()?.let { token ->
            try {
                // Movies without a TMDB id are skipped.
                traktApi.getWatchedMovies("Bearer $token", clientId).mapNotNullTo(movies) { it.movie.ids.tmdb }
                traktApi.getWatchedShows("Bearer $token", clientId).forEach { episodes += episodeKeys(it) }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                System.err.println("TraktRepo: watched cache load failed: ${e.message}")
                complete = false
            }
        }
        // The sets are published even after a Trakt failure, so local marks show; watchedProfile
        // stays null so the next call retries.
        watchedMovies = movies
        watchedEpisodes = episodes
        watchedProfile = if (complete) id else null
    }

    /**
     * A show without a TMDB id adds nothing; show 42 with season 1 episodes 1 and 2 gives
     * show_tmdb:42:1:1 and show_tmdb:42:1:2.
     */
    private fun episodeKeys(show: TraktWatchedShow): List<String> {
        val tmdb = show.show.ids.tmdb ?: return emptyList()
        return show.seasons.orEmpty().flatMap { s -> s.episodes.map { episodeKey(tmdb, s.number, it.number) } }
    }

    /**
     * Returns whatever was last loaded, which is empty before any load and can belong to the
     * previous profile until initializeWatchedCache runs again.
     */
    fun getWatchedMoviesFromCache(): Set<Int> = watchedMovies

    /** Keys like `show_tmdb:<id>:<season>:<episode>`. */
    fun getWatchedEpisodesFromCache(): Set<String> = watchedEpisodes

    /**
     * Fetches the whole watched-shows list and keeps only this show; Trakt errors are not caught
     * here.
     */
    suspend fun getWatchedEpisodesForShow(tmdbId: Int): Set<String> {
        val id = profileId()
        val prefix = "show_tmdb:$tmdbId:"
        val keys = readList<String>(store.data.first()[localKey(id, LOCAL_WATCHED_EPISODES)])
            .filter { it.startsWith(prefix) }.toMutableSet()
        refreshTokenIfNeeded()?.let { token ->
            traktApi.getWatchedShows("Bearer $token", clientId).filter { it.show.ids.tmdb == tmdbId }.forEach { keys += episodeKeys(it) }
        }
        // Replaces only this show's keys in the cache with local plus Trakt, so a removal on Trakt
        // shows up; this happens only while the cache belongs to this profile.
        if (watchedProfile == id) watchedEpisodes = watchedEpisodes.filterNot { it.startsWith(prefix) }.toSet() + keys
        return keys
    }

    /**
     * Loading the cache first costs nothing once it is loaded for the active profile.
     */
    suspend fun hasWatchedEpisodes(tmdbId: Int): Boolean {
        initializeWatchedCache()
        return watchedEpisodes.any { it.startsWith("show_tmdb:$tmdbId:") }
    }

    suspend fun isMovieWatched(tmdbId: Int): Boolean {
        initializeWatchedCache()
        return tmdbId in watchedMovies
    }

    /** Local list first; then Trakt's history (outbox when it fails) and the account's `watched_episodes`. */
    suspend fun markEpisodeWatched(tmdbId: Int, season: Int, episode: Int) {
        // Local first, so the mark persists whatever happens with Trakt.
        markWatchedLocally(MediaType.TV, tmdbId, season, episode)
        val sync = traktSyncServiceProvider.get()
        val token = refreshTokenIfNeeded()
        // Signed in, but the token could not be refreshed: the mark waits in the outbox.
        if (token == null && isAuthenticated().first()) {
            sync.outbox.add(TraktOutboxEntry(TraktOutboxEntry.EPISODE, tmdbId, season, episode))
        }
        // A failed history add is queued rather than thrown.
        if (token != null) {
            try {
                flushOutboxAddEpisode(sync, tmdbId, season, episode, "Bearer $token")
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                sync.outbox.add(TraktOutboxEntry(TraktOutboxEntry.EPISODE, tmdbId, season, episode))
            }
        }
        // This second write runs whenever sync.account() returns an account, whatever the Trakt
        // outcome was.
        sync.account()?.let { markEpisodeWatchedRpc(sync, it.auth, it.userId, tmdbId, season, episode, null) }
    }

    suspend fun markEpisodeUnwatched(tmdbId: Int, season: Int, episode: Int) {
        val id = profileId()
        val key = episodeKey(tmdbId, season, episode)
        store.edit { prefs ->
            val k = localKey(id, LOCAL_WATCHED_EPISODES)
            // Removing a key that is absent leaves the list unchanged.
            prefs[k] = gson.toJson(readList<String>(prefs[k]) - key)
        }
        if (watchedProfile == id) watchedEpisodes = watchedEpisodes - key
        // Removal from Trakt has no outbox; a non-2xx reply throws here, and the account delete
        // below is then skipped.
        refreshTokenIfNeeded()?.let { token ->
            val show = TraktHistoryShowWithSeasons(
                TraktIds(tmdb = tmdbId),
                listOf(TraktHistorySeason(season, listOf(TraktHistoryEpisodeNumber(episode))))
            )
            val response = traktApi.removeFromHistory("Bearer $token", clientId, "2", TraktHistoryBody(shows = listOf(show)))
            if (!response.isSuccessful) throw HttpException(response)
        }
        val sync = traktSyncServiceProvider.get()
        sync.account()?.let { deleteEpisodeWatched(sync, it.auth, it.userId, tmdbId, season, episode) }
    }

    /**
     * distinct() keeps one entry per id; when the cache belongs to another profile, only the
     * stored list changes and the next load picks it up.
     */
    private suspend fun markWatchedLocally(type: MediaType, tmdbId: Int, season: Int?, episode: Int?) {
        val id = profileId()
        if (type == MediaType.MOVIE) {
            store.edit { prefs ->
                val k = localKey(id, LOCAL_WATCHED_MOVIES)
                prefs[k] = gson.toJson((readList<Int>(prefs[k]) + tmdbId).distinct())
            }
            if (watchedProfile == id) watchedMovies = watchedMovies + tmdbId
        } else if (season != null && episode != null) {
            val key = episodeKey(tmdbId, season, episode)
            store.edit { prefs ->
                val k = localKey(id, LOCAL_WATCHED_EPISODES)
                prefs[k] = gson.toJson((readList<String>(prefs[k]) + key).distinct())
            }
            if (watchedProfile == id) watchedEpisodes = watchedEpisodes + key
        }
    }

    // ─── Continue watching ──────────────────────────────────────────────────

    /**
     * This device's entries first (newest first, as saved), then Trakt's paused playbacks and
     * next episodes of shows in progress, newest activity first, without titles already listed.
     */
    suspend fun getContinueWatching(): List<ContinueWatchingItem> = coroutineScope {
        // The Trakt fetch starts in parallel while the local list is read and enriched.
        val id = profileId()
        val trakt = async { traktCandidates(id) }
        val local = enrichAllItems(readList(store.data.first()[localKey(id, LOCAL_CONTINUE_WATCHING)]), this@TraktRepository)
        // Local entries win: with local movie 7, Trakt's movie 7 is dropped, but a Trakt TV title
        // 7 stays.
        local + trakt.await().map { it.item }.filterNot { t -> local.any { it.id == t.id && it.mediaType == t.mediaType } }
    }

    private suspend fun traktCandidates(id: String): List<ContinueWatchingCandidate> {
        // Reuses the candidates when they are for the same profile and under five minutes old.
        traktCandidates?.takeIf { it.profileId == id && System.currentTimeMillis() - it.atMs < CONTINUE_WATCHING_CACHE_MS }
            ?.let { return it.candidates }
        // When signed out, nothing is fetched or cached.
        val token = refreshTokenIfNeeded() ?: return emptyList()
        val auth = arrayOf("Bearer $token")
        // Specials are excluded unless the profile's include_specials setting is true.
        val includeSpecials = context.settingsDataStore.data.first()[profileManager.profileBooleanKeyFor(id, "include_specials")] ?: false
        val candidates = coroutineScope {
            val hidden = async { fetchHiddenShows(auth).mapNotNull { it.show?.ids?.tmdb }.toSet() }
            val playback = async { playbackCandidates(auth[0]) }
            // At most five per-show progress tasks run at once.
            val semaphore = Semaphore(5)
            // Only the first 30 watched shows are considered for next episodes.
            val upNext = WatchedShowsDeferred(this@TraktRepository, auth)().take(MAX_PROGRESS_SHOWS).map { show ->
                async { ContinueWatchingShowTask(semaphore, show, this@TraktRepository, auth, includeSpecials, ::isAuthError).execute() }
            }
            // Sorting newest first before distinctBy means the most recent of a playback entry and
            // an up-next entry for the same title is the one kept; hidden shows drop only TV
            // items, and candidates TMDB cannot hydrate are dropped.
            val hiddenIds = hidden.await()
            (playback.await() + upNext.awaitAll().filterNotNull())
                .sortedWith(LastActivityDescendingComparator())
                .distinctBy { it.item.mediaType to it.item.id }
                .filterNot { it.item.mediaType == MediaType.TV && it.item.id in hiddenIds }
                .map { c -> async { hydrateCandidate(c)?.let { c.copy(item = it) } } }
                .awaitAll().filterNotNull()
        }
        // An empty result is cached too, for the same five minutes.
        traktCandidates = TraktCandidates(id, System.currentTimeMillis(), candidates)
        return candidates
    }

    /** Paused playbacks as candidates (progress in %); none when the call fails. */
    private suspend fun playbackCandidates(auth: String): List<ContinueWatchingCandidate> = try {
        // Reads one page of up to 100 playbacks of any type.
        traktApi.getPlaybackProgress(auth, clientId, "2", null, 1, MAX_PLAYBACK).mapNotNull { p ->
            val movieId = p.movie?.ids?.tmdb
            val showId = p.show?.ids?.tmdb
            val item = when {
                // Progress is truncated, so 67.9 becomes 67.
                p.movie != null && movieId != null -> ContinueWatchingItem(
                    id = movieId, title = p.movie.title, mediaType = MediaType.MOVIE, progress = p.progress.toInt(),
                    year = p.movie.year?.toString() ?: ""
                )
                // A show playback needs its episode; without it the entry is skipped.
                p.show != null && showId != null && p.episode != null -> ContinueWatchingItem(
                    id = showId, title = p.show.title, mediaType = MediaType.TV, progress = p.progress.toInt(),
                    season = p.episode.season, episode = p.episode.number, episodeTitle = p.episode.title,
                    year = p.show.year?.toString() ?: ""
                )
                else -> null
            }
            item?.let { ContinueWatchingCandidate(it, p.pausedAt ?: "") }
        }
    } catch (e: Exception) {
        // Cancellation is rethrown; any other failure means no playback candidates.
        if (e is CancellationException) throw e
        System.err.println("TraktRepo:getCW: playback fetch failed: ${e.message}")
        emptyList()
    }

    /** Art, overview, rating and runtime from TMDB for an entry that lacks them (remembered per title). */
    suspend fun enrichLocalContinueWatchingItem(item: ContinueWatchingItem): ContinueWatchingItem {
        // An entry with both an overview and a poster is returned without a TMDB call.
        if (item.overview.isNotBlank() && item.posterPath != null) return item
        val key = "${item.mediaType}:${item.id}"
        // A hydrate that returns null, or the same object, leaves the item unchanged and nothing
        // is remembered; a real result is kept by type and id for later calls.
        val details = enrichedLocal[key] ?: hydrateCandidate(ContinueWatchingCandidate(item, ""))
            ?.takeIf { it !== item }?.also { enrichedLocal[key] = it } ?: return item
        // Only blank or missing fields are filled; the entry's own values win.
        return item.copy(
            posterPath = item.posterPath ?: details.posterPath,
            backdropPath = item.backdropPath ?: details.backdropPath,
            overview = item.overview.ifBlank { details.overview },
            imdbRating = item.imdbRating.ifBlank { details.imdbRating },
            duration = item.duration.ifBlank { details.duration },
        )
    }

    /** Puts the title's entry first in `local_continue_watching_v1` (one entry per title, at most 50). */
    suspend fun saveLocalContinueWatching(
        mediaType: MediaType,
        contentId: Int,
        title: String,
        posterUrl: String?,
        backdropUrl: String?,
        season: Int?,
        episode: Int?,
        episodeTitle: String?,
        progressPercent: Int,
        currentTimeSeconds: Long,
        durationSeconds: Long,
        streamKey: String? = null,
        addonId: String? = null,
        streamSource: String? = null,
        year: String? = null,
    ) {
        val id = profileId()
        store.edit { prefs ->
            val k = localKey(id, LOCAL_CONTINUE_WATCHING)
            val items = readList<ContinueWatchingItem>(prefs[k])
            // Finds the earlier entry for this title, so its artwork and year can carry over.
            val old = items.firstOrNull { it.id == contentId && it.mediaType == mediaType }
            // New URLs win, and null ones fall back to the old entry; other enriched fields such
            // as the overview are not carried over.
            val item = ContinueWatchingItem(
                id = contentId, title = title, mediaType = mediaType, progress = progressPercent,
                resumePositionSeconds = currentTimeSeconds, durationSeconds = durationSeconds,
                season = season, episode = episode, episodeTitle = episodeTitle,
                backdropPath = backdropUrl ?: old?.backdropPath, posterPath = posterUrl ?: old?.posterPath,
                streamKey = streamKey, streamAddonId = addonId, streamTitle = streamSource,
                year = year ?: old?.year.orEmpty(),
            )
            // === removes exactly the old object; the new entry goes first and the list is cut to
            // 50, dropping the oldest.
            prefs[k] = gson.toJson((listOf(item) + items.filterNot { it === old }).take(MAX_LOCAL_CONTINUE_WATCHING))
        }
    }

    /** Drops the title (a movie when [season] is null) or the episode from the Trakt entries held in memory. */
    fun removeFromContinueWatchingCache(contentId: Int, season: Int?, episode: Int?) {
        // With nothing cached, there is nothing to drop.
        val cache = traktCandidates ?: return
        val hit: (ContinueWatchingCandidate) -> Boolean = if (season == null) {
            { it.item.mediaType == MediaType.MOVIE && it.item.id == contentId }
        } else {
            { TvItemMatcher(contentId)(it) && it.item.season == season && it.item.episode == episode }
        }
        // Only the memory cache changes; the stored local list is untouched.
        traktCandidates = cache.copy(candidates = cache.candidates.filterNot(hit))
    }

    fun clearContinueWatchingCache() {
        // The next getContinueWatching fetches from Trakt again.
        traktCandidates = null
    }

    suspend fun deletePlaybackForEpisode(tmdbId: Int, season: Int, episode: Int) {
        // The local entry is removed first, then the matching Trakt playbacks.
        removeLocalContinueWatching { it.mediaType == MediaType.TV && it.id == tmdbId && it.season == season && it.episode == episode }
        removePlayback("episodes") { it.show?.ids?.tmdb == tmdbId && it.episode?.season == season && it.episode.number == episode }
    }

    suspend fun deletePlaybackForContent(tmdbId: Int, type: MediaType) {
        removeLocalContinueWatching { it.mediaType == type && it.id == tmdbId }
        // For TV this removes every paused episode of the show, not just one.
        if (type == MediaType.MOVIE) removePlayback("movies") { it.movie?.ids?.tmdb == tmdbId }
        else removePlayback("episodes") { it.show?.ids?.tmdb == tmdbId }
    }

    /**
     * A missing list is written back as an empty JSON array.
     */
    private suspend fun removeLocalContinueWatching(match: (ContinueWatchingItem) -> Boolean) {
        val id = profileId()
        store.edit { prefs ->
            val k = localKey(id, LOCAL_CONTINUE_WATCHING)
            prefs[k] = gson.toJson(readList<ContinueWatchingItem>(prefs[k]).filterNot(match))
        }
    }

    /** Removes the matching Trakt playbacks; a removal that fails waits in the outbox. */
    private suspend fun removePlayback(type: String, match: (TraktPlaybackItem) -> Boolean) {
        // When signed out, only the local removal has happened.
        val token = refreshTokenIfNeeded() ?: return
        val sync = traktSyncServiceProvider.get()
        // Only the first 100 playbacks of that type are checked.
        traktApi.getPlaybackProgress("Bearer $token", clientId, "2", type, 1, MAX_PLAYBACK).filter(match).forEach { item ->
            try {
                sync.removePlaybackItemForContent("Bearer $token", item)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // Queued by playback id so the outbox can delete it later.
                sync.outbox.add(TraktOutboxEntry(TraktOutboxEntry.PLAYBACK, playbackId = item.id))
            }
        }
    }

    /** The Trakt collection, last collected first, as TMDB refs; null when Trakt is not linked. */
    suspend fun getCollection(): List<Pair<MediaType, Int>>? {
        // null separates "not linked" from an empty collection.
        val token = refreshTokenIfNeeded() ?: return null
        // Two calls, one for movies and one for shows; their errors are not caught. Items with
        // neither date parse to 0 and sort last, and items without a TMDB id are dropped.
        return listOf("movies", "shows").flatMap { traktApi.getCollection("Bearer $token", clientId, it) }
            .sortedByDescending { parseIso8601(it.collectedAt ?: it.lastCollectedAt.orEmpty()) }
            .mapNotNull { it.movie?.ids?.tmdb?.let { id -> MediaType.MOVIE to id } ?: it.show?.ids?.tmdb?.let { id -> MediaType.TV to id } }
    }

    /** ISO-8601 text to epoch millis; 0 when blank or unparsable. */
    fun parseIso8601(value: String): Long =
        runCatching { Instant.parse(value).toEpochMilli() }
            .recoverCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }
            .getOrDefault(0L)

    /** A profile's Trakt tokens as they travel in the cloud backup. */
    data class CloudTraktToken(
        val accessToken: String,
        val refreshToken: String? = null,
        val expiresAt: Long? = null,
    )
}

/** Trakt device-code sign-in: the code to show, where, and how long/often to poll (s). */
data class TraktDeviceCode(
    @SerializedName("device_code") val deviceCode: String,
    @SerializedName("user_code") val userCode: String,
    @SerializedName("verification_url") val verificationUrl: String,
    @SerializedName("expires_in") val expiresIn: Int,
    @SerializedName("interval") val interval: Int,
)

/** Trakt API client id (a placeholder; the stand-in takes any non-blank id). */
internal const val TRAKT_CLIENT_ID = "YOUR_TRAKT_CLIENT_ID"

/**
 * For example, show 42 season 1 episode 3 gives show_tmdb:42:1:3.
 */
internal fun episodeKey(showTmdbId: Int, season: Int, episode: Int) = "show_tmdb:$showTmdbId:$season:$episode"

/**
 * 300_000 ms.
 */
private const val TOKEN_REFRESH_MARGIN_MS = 5 * 60_000L
/**
 * A percentage from 0 to 100, compared with scrobble progress.
 */
private const val WATCHED_PERCENT = 80f
private const val CONTINUE_WATCHING_CACHE_MS = 5 * 60_000L
private const val MAX_PROGRESS_SHOWS = 30
private const val MAX_PLAYBACK = 100
/**
 * The local continue-watching list is cut to this many entries, newest first.
 */
private const val MAX_LOCAL_CONTINUE_WATCHING = 50
/**
 * These names are combined with the profile id through localKey; renaming one leaves the data
 * stored under the old name unread.
 */
private const val LOCAL_CONTINUE_WATCHING = "local_continue_watching_v1"
private const val LOCAL_WATCHED_EPISODES = "local_watched_episodes_v1"
private const val LOCAL_WATCHED_MOVIES = "local_watched_movies_v1"

/** Runtime in minutes as display text, e.g. 105 -> "1h 45m". */
internal fun formatRuntime(minutes: Int): String = when {
    // Zero or a negative value gives an empty string.
    minutes <= 0 -> ""
    minutes < 60 -> "${minutes}m"
    // 120 gives "2h", with no "0m".
    minutes % 60 == 0 -> "${minutes / 60}h"
    else -> "${minutes / 60}h ${minutes % 60}m"
}

/** Resume position as a clock, e.g. 3725 -> "1:02:05", 125 -> "2:05". */
internal fun formatResumeClock(seconds: Long): String {
    // Hours are not capped at 24: 90000 gives "25:00:00".
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    // Under an hour, minutes are not padded, so 59 gives "0:59".
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

/** Whether a Trakt call failed for its token (HTTP 401/403), so a refresh may help. */
internal fun isAuthError(e: Exception): Boolean = (e as? HttpException)?.code() in setOf(401, 403)
