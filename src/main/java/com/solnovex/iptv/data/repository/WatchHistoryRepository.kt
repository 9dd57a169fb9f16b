package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchHistoryRecord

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
