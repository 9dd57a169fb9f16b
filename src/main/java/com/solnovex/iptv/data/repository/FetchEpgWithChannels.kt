/*
 * Passes the guide URL and channels straight to fetchAndParseEpg and returns its now/next map
 * unchanged.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvNowNext

internal suspend fun IptvRepository.fetchEpgWithChannels(
    epgUrl: String,
    channels: List<IptvChannel>
): Map<String, IptvNowNext> {
    return fetchAndParseEpg(epgUrl, channels)
}
