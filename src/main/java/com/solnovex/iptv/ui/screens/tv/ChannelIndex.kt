/*
 * Maps each channel id in a snapshot to its channel; with duplicate ids, the last channel wins.
 */
package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvSnapshot

internal fun indexChannelsById(snapshot: IptvSnapshot): Map<String, IptvChannel> {
    return snapshot.channels.associateBy { it.id }
}
