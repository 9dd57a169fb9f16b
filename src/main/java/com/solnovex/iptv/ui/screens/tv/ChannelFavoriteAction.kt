/*
 * Wraps a row's favorite toggle as a no-argument action that passes the bound channel's id.
 */
package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.model.IptvChannel

/** `onFavoriteToggle` for a channel row. */
private class ChannelFavoriteAction(
    private val onToggleFavorite: (String) -> Unit,
    private val channel: IptvChannel,
) : () -> Unit {
    override fun invoke() = onToggleFavorite(channel.id)
}
