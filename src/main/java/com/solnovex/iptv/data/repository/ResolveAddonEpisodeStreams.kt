/*
 * Fetches one addon's episode streams by passing every identifier and metadata argument unchanged
 * to fetchEpisodeStreamsFromAddon. The progressive addon collector calls it before taking the emit
 * lock.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.StreamSource

internal suspend fun StreamRepository.resolveAddonEpisodeStreams(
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
): List<StreamSource> = fetchEpisodeStreamsFromAddon(
    addon = addon,
    imdbId = imdbId,
    season = season,
    episode = episode,
    tmdbId = tmdbId,
    tvdbId = tvdbId,
    genreIds = genreIds,
    originalLanguage = originalLanguage,
    title = title,
    airDate = airDate,
)
