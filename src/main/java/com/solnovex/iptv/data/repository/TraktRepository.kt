package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson
import com.solnovex.iptv.data.api.TmdbApi
import com.solnovex.iptv.data.api.TraktApi
import com.solnovex.iptv.data.model.MediaType
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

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
    val clientId = "YOUR_TRAKT_CLIENT_ID"

    val gson = Gson()

    /** The active profile's Trakt access token key (settings DataStore). */
    fun accessTokenKey(): Preferences.Key<String> = profileManager.profileStringKey("trakt_access_token")

    // ─── Sign-in ────────────────────────────────────────────────────────────

    // Minimal body (slice A, for the start's Trakt sync scheduling).
    fun isAuthenticated(): Flow<Boolean> =
        context.settingsDataStore.data.map { !it[accessTokenKey()].isNullOrBlank() }

    suspend fun getDeviceCode(): TraktDeviceCode =
        TODO("TraktRepository.getDeviceCode: POST oauth/device/code with the client id")

    /** Returns once the token is stored; throws while pending (HTTP 400) or slowed down (429). */
    suspend fun pollForToken(deviceCode: String): Unit =
        TODO("TraktRepository.pollForToken: POST oauth/device/token, store access/refresh token and expiry (storeAccessToken)")

    /** A valid access token, refreshed first when expired; null when not signed in or refused. */
    suspend fun refreshTokenIfNeeded(): String? =
        TODO("TraktRepository.refreshTokenIfNeeded: POST oauth/token (refresh_token) when trakt_expires_at has passed")

    // ─── Scrobble ───────────────────────────────────────────────────────────

    suspend fun scrobbleStart(type: MediaType, id: Int, progress: Float, season: Int?, episode: Int?): Unit =
        TODO("TraktRepository.scrobbleStart: POST scrobble/start for the movie or episode (TMDB ids)")

    suspend fun scrobblePauseImmediate(type: MediaType, id: Int, progress: Float, season: Int?, episode: Int?): Unit =
        TODO("TraktRepository.scrobblePauseImmediate: POST scrobble/pause now")

    suspend fun scrobbleStop(type: MediaType, id: Int, progress: Float, season: Int?, episode: Int?): Unit =
        TODO("TraktRepository.scrobbleStop: POST scrobble/stop (marks watched at 80%+)")

    // ─── Watched state ──────────────────────────────────────────────────────

    suspend fun initializeWatchedCache(): Unit =
        TODO("TraktRepository.initializeWatchedCache: load watched movies/episodes (Trakt or local_watched_* lists) into memory once")

    fun getWatchedMoviesFromCache(): Set<Int> =
        TODO("TraktRepository.getWatchedMoviesFromCache: TMDB ids of watched movies")

    /** Keys like `show_tmdb:<id>:<season>:<episode>`. */
    fun getWatchedEpisodesFromCache(): Set<String> =
        TODO("TraktRepository.getWatchedEpisodesFromCache: watched episode keys")

    suspend fun getWatchedEpisodesForShow(tmdbId: Int): Set<String> =
        TODO("TraktRepository.getWatchedEpisodesForShow: fresh watched episode keys of one show")

    suspend fun hasWatchedEpisodes(tmdbId: Int): Boolean =
        TODO("TraktRepository.hasWatchedEpisodes: any watched episode of the show")

    suspend fun isMovieWatched(tmdbId: Int): Boolean =
        TODO("TraktRepository.isMovieWatched: movie in the watched set")

    suspend fun markEpisodeWatched(tmdbId: Int, season: Int, episode: Int): Unit =
        TODO("TraktRepository.markEpisodeWatched: local watched key, Trakt history add, Supabase watched_episodes (markEpisodeWatchedRpc)")

    suspend fun markEpisodeUnwatched(tmdbId: Int, season: Int, episode: Int): Unit =
        TODO("TraktRepository.markEpisodeUnwatched: remove the watched key locally, on Trakt and in Supabase")

    // ─── Continue watching ──────────────────────────────────────────────────

    suspend fun getContinueWatching(): List<ContinueWatchingItem> =
        TODO("TraktRepository.getContinueWatching: Trakt playback + next episodes (ContinueWatchingShowTask, WatchedShowsDeferred, FetchHiddenShows, hydrateCandidate) merged with the local list, newest first")

    suspend fun enrichLocalContinueWatchingItem(item: ContinueWatchingItem): ContinueWatchingItem =
        TODO("TraktRepository.enrichLocalContinueWatchingItem: fill art, overview and rating of a local entry from TMDB")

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
    ): Unit =
        TODO("TraktRepository.saveLocalContinueWatching: upsert the entry in local_continue_watching_v1 (one per title)")

    fun removeFromContinueWatchingCache(contentId: Int, season: Int?, episode: Int?): Unit =
        TODO("TraktRepository.removeFromContinueWatchingCache: drop the entry from the in-memory continue-watching list")

    fun clearContinueWatchingCache(): Unit =
        TODO("TraktRepository.clearContinueWatchingCache: forget the in-memory continue-watching list")

    suspend fun deletePlaybackForEpisode(tmdbId: Int, season: Int, episode: Int): Unit =
        TODO("TraktRepository.deletePlaybackForEpisode: DELETE the Trakt playback entry and the local entry of the episode")

    suspend fun deletePlaybackForContent(tmdbId: Int, type: MediaType): Unit =
        TODO("TraktRepository.deletePlaybackForContent: DELETE the Trakt playback entry and the local entry of the title")

    /** ISO-8601 text to epoch millis; 0 when blank or unparsable. */
    fun parseIso8601(value: String): Long =
        TODO("TraktRepository.parseIso8601: parse an ISO-8601 instant (Trakt dates)")

    /** A profile's Trakt tokens as they travel in the cloud backup. */
    data class CloudTraktToken(
        val accessToken: String,
        val refreshToken: String? = null,
        val expiresAt: Long? = null,
    )
}

/** Trakt device-code sign-in: the code to show, where, and how long/often to poll (s). */
data class TraktDeviceCode(
    val deviceCode: String,
    val userCode: String,
    val verificationUrl: String,
    val expiresIn: Int,
    val interval: Int,
)

/** Runtime in minutes as display text, e.g. 105 -> "1h 45m". */
internal fun formatRuntime(minutes: Int): String =
    TODO("formatRuntime: minutes as \"1h 45m\" / \"45m\"")

/** Resume position as a clock, e.g. 3725 -> "1:02:05", 125 -> "2:05". */
internal fun formatResumeClock(seconds: Long): String =
    TODO("formatResumeClock: seconds as H:MM:SS or M:SS")

/** Whether a Trakt call failed for its token (HTTP 401/403), so a refresh may help. */
internal fun isAuthError(e: Exception): Boolean =
    TODO("isAuthError: retrofit HttpException with code 401 or 403")
