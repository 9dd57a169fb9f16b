/*
 * Binds one channel so that a row's move-down press passes that channel's id to the callback.
 */
package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.model.IptvChannel

/** `onMoveDown` for a channel row. */
private class ChannelMoveDownAction(
    private val onMoveDown: (String) -> Unit,
    private val channel: IptvChannel,
) : () -> Unit {
    override fun invoke() = onMoveDown(channel.id)
}
