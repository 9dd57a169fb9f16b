package com.solnovex.iptv.ui.screens.tv

/** `onClick` for a channel row; passes the row's `index` on. */
private class ChannelClickAction(
    private val onChannelClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    /**
     * `index` is fixed when this object is built. If the row's position changes, a new instance is
     * needed, or the click reports the old index.
     */
    override fun invoke() = onChannelClick(index)
}
