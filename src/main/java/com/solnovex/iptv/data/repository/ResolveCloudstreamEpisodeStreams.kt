/*
 * Resolves episode streams for a list of Cloudstream addons through cloudstreamProviderRuntime in
 * one call, with null as the year. This is the same call the progressive Cloudstream collector
 * makes inline.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.StreamSource

internal suspend fun StreamRepository.resolveCloudstreamEpisodeStreams(
    cloudstreamAddons: List<Addon>,
    imdbId: String,
    title: String,
    season: Int,
    episode: Int,
    airDate: String,
): List<StreamSource> = cloudstreamProviderRuntime.resolveEpisodeStreams(
    addons = cloudstreamAddons,
    imdbId = imdbId,
    title = title,
    year = null,
    season = season,
    episode = episode,
    airDate = airDate,
)
