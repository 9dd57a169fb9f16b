/*
 * Binds one channel so that a row's move-up press passes that channel's id to the callback.
 */
package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.model.IptvChannel

/** `onMoveUp` for a channel row. */
private class ChannelMoveUpAction(
    private val onMoveUp: (String) -> Unit,
    private val channel: IptvChannel,
) : () -> Unit {
    override fun invoke() = onMoveUp(channel.id)
}
