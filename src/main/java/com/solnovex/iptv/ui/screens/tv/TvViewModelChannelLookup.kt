/*
 * Maps one snapshot's channels by id; when ids repeat, associateBy keeps the last channel.
 */
package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvSnapshot

internal class TvViewModelChannelLookup(
    private val snapshot: IptvSnapshot
) {
    suspend fun lookup(): Map<String, IptvChannel> =
        snapshot.channels.associateBy { it.id }
}
