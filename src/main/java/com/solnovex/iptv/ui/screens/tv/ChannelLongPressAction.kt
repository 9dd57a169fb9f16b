package com.solnovex.iptv.ui.screens.tv

/** `onLongPress` for a channel row. */
private class ChannelLongPressAction(
    private val onChannelLongPress: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    /**
     * Like the click action, this passes on the index captured at construction rather than the
     * row's current position.
     */
    override fun invoke() = onChannelLongPress(index)
}
