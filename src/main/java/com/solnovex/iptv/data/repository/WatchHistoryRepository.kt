/*
 * Writes and deletes the signed-in account's resume points in the Supabase `watch_history` table
 * through a SupabaseApi built once from the injected OkHttpClient. Both public calls first read
 * the access token and then the user id from AuthRepository, and return quietly if either is null.
 * Each row is tagged with a source string built from APP_SOURCE and the active profile id, so a
 * delete matches only rows this app wrote for that profile. Local WatchHistoryEntry values are
 * mapped to the API's WatchHistoryRecord before sending, and any unsuccessful response is thrown
 * to the caller as a Retrofit HttpException.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import com.solnovex.iptv.data.api.SupabaseApi
import com.solnovex.iptv.data.api.WatchHistoryRecord
import com.solnovex.iptv.data.model.MediaType
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.HttpException

/**
 * Copies the snake_case entry onto the camelCase API record field by field; `id` is not copied.
 */
private fun WatchHistoryEntry.toRecord(): WatchHistoryRecord = WatchHistoryRecord(
    userId = user_id,
    mediaType = media_type,
    showTmdbId = show_tmdb_id,
    showTraktId = show_trakt_id,
    season = season,
    episode = episode,
    traktEpisodeId = trakt_episode_id,
    tmdbEpisodeId = tmdb_episode_id,
    progress = progress,
    positionSeconds = position_seconds,
    durationSeconds = duration_seconds,
    pausedAt = paused_at,
    updatedAt = updated_at,
    source = source,
    title = title,
    episodeTitle = episode_title,
    backdropPath = backdrop_path,
    posterPath = poster_path,
    streamKey = stream_key,
    streamAddonId = stream_addon_id,
    streamTitle = stream_title,
)

/**
 * Reverse mapping to the local entry, where a null showTmdbId becomes 0.
 */
private fun WatchHistoryRecord.toEntry(): WatchHistoryEntry = WatchHistoryEntry(
    id = id,
    user_id = userId,
    media_type = mediaType,
    show_tmdb_id = showTmdbId ?: 0,
    show_trakt_id = showTraktId,
    season = season,
    episode = episode,
    trakt_episode_id = traktEpisodeId,
    tmdb_episode_id = tmdbEpisodeId,
    title = title,
    episode_title = episodeTitle,
    progress = progress,
    duration_seconds = durationSeconds,
    position_seconds = positionSeconds,
    paused_at = pausedAt,
    updated_at = updatedAt,
    source = source,
    backdrop_path = backdropPath,
    poster_path = posterPath,
    stream_key = streamKey,
    stream_addon_id = streamAddonId,
    stream_title = streamTitle,
)

/**
 * Resume points of the signed-in account (Supabase `watch_history`, source of this app per
 * profile), converted with [toRecord] / [toEntry].
 */
@Singleton
class WatchHistoryRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val authRepository: AuthRepository,
    private val profileManager: ProfileManager,
) {
    // Built once per singleton instance and shares the injected OkHttpClient.
    private val supabaseApi: SupabaseApi = buildSupabaseApi(okHttpClient)

    /** `watch_history.source` of this app's own rows for the active profile. */
    private suspend fun source(): String = historySource(APP_SOURCE, profileManager.getProfileId())

    /** Upserts the resume point of a movie or an episode ([progress] 0-1, times in seconds); nothing when signed out. */
    suspend fun saveProgress(
        mediaType: MediaType,
        contentId: Int,
        title: String,
        posterUrl: String?,
        backdropUrl: String?,
        season: Int?,
        episode: Int?,
        episodeTitle: String?,
        progress: Float,
        duration: Long,
        currentTime: Long,
        streamKey: String? = null,
        addonId: String? = null,
        streamSource: String? = null,
    ) {
        // The token is checked before the user id; if either is missing, the save does nothing and
        // raises no error.
        val token = authRepository.getAccessToken() ?: return
        val userId = authRepository.getCurrentUserId() ?: return
        // Instant.toString gives an ISO-8601 UTC timestamp, and the same value goes into both
        // paused_at and updated_at.
        val now = Instant.now().toString()
        // contentId is stored as show_tmdb_id for both movies and episodes, and season and episode
        // are stored as given. source() suspends to read the active profile id.
        val entry = WatchHistoryEntry(
            user_id = userId,
            media_type = mediaType.historyType(),
            show_tmdb_id = contentId,
            season = season,
            episode = episode,
            title = title,
            episode_title = episodeTitle,
            progress = progress,
            duration_seconds = duration,
            position_seconds = currentTime,
            paused_at = now,
            updated_at = now,
            source = source(),
            backdrop_path = backdropUrl,
            poster_path = posterUrl,
            stream_key = streamKey,
            stream_addon_id = addonId,
            stream_title = streamSource,
        )
        // The token is sent as a Bearer authorization header.
        val response = supabaseApi.upsertWatchHistory("Bearer $token", entry.toRecord())
        // Any non-success status, such as a rejected token, reaches the caller as an
        // HttpException, so callers must handle it.
        if (!response.isSuccessful) throw HttpException(response)
    }

    /** Deletes this app's resume point of a movie (season/episode null) or an episode; nothing when signed out. */
    suspend fun removeFromHistory(contentId: Int, season: Int?, episode: Int?) {
        val token = authRepository.getAccessToken() ?: return
        val userId = authRepository.getCurrentUserId() ?: return
        // The type depends only on season: a null season means a movie filter and any season means
        // tv, so an episode delete needs a season.
        val type = if (season == null) MediaType.MOVIE else MediaType.TV
        // Filters use the PostgREST `eq.` form. For contentId 42 with a null season, it matches
        // user, show_tmdb_id=eq.42, media_type=eq.movie and this profile's source, and passes the
        // season and episode filters as null.
        val response = supabaseApi.deleteWatchHistory(
            "Bearer $token",
            userId = "eq.$userId",
            showTmdbId = "eq.$contentId",
            mediaType = "eq.${type.historyType()}",
            season = season?.let { "eq.$it" },
            episode = episode?.let { "eq.$it" },
            source = "eq.${source()}",
        )
        if (!response.isSuccessful) throw HttpException(response)
    }

    // Gives the media_type strings stored in the table: TV maps to "tv" and every other MediaType
    // maps to "movie".
    private fun MediaType.historyType() = if (this == MediaType.TV) "tv" else "movie"
}

/** Base source of the resume points this app saves. */
private const val APP_SOURCE = "app"
