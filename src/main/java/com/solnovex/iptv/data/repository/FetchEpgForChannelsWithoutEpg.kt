/*
 * Delegates straight to fetchAndParseEpg, so which channels get guide data depends only on the
 * list the caller passes.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvNowNext

internal suspend fun IptvRepository.fetchEpgForChannelsWithoutEpg(
    epgUrl: String,
    channelsWithoutEpg: List<IptvChannel>
): Map<String, IptvNowNext> {
    return fetchAndParseEpg(epgUrl, channelsWithoutEpg)
}
