/*
 * Binds an episode index to a callback as a no-argument click handler.
 */
package com.solnovex.iptv.ui.screens.details

internal class EpisodeClickAction(
    private val onEpisodeClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onEpisodeClick(index)
    }
}
