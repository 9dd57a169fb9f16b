package com.solnovex.iptv.ui.screens.details

/**
 * Binds an index so the card gets a no-argument click callback.
 */
internal class EpisodeClickAction(
    private val onEpisodeClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {

    override fun invoke() {
        onEpisodeClick(index)
    }
}
