package com.solnovex.iptv.data.repository

import android.content.Context
import com.solnovex.iptv.data.api.SupabaseApi
import com.solnovex.iptv.data.api.WatchHistoryRecord
import com.solnovex.iptv.data.model.MediaType
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * Field-for-field copy from the entry. The entry's id is not passed on.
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
 * Keeps the record's id. A null showTmdbId is stored as 0, so after this conversion a missing id
 * and 0 look the same.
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
    private val supabaseApi: SupabaseApi = buildSupabaseApi(okHttpClient)

    /** Upserts the resume point of a movie or an episode ([progress] 0-1, times in seconds). */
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
    ): Unit =
        TODO("WatchHistoryRepository.saveProgress: build a WatchHistoryEntry for the user and upsertWatchHistory(entry.toRecord())")

    /** Deletes the resume point of a movie (season/episode null) or an episode. */
    suspend fun removeFromHistory(contentId: Int, season: Int?, episode: Int?): Unit =
        TODO("WatchHistoryRepository.removeFromHistory: deleteWatchHistory with eq. filters for the user, title and episode")
}
