/*
 * Binds a season's list index to a callback as a no-argument click handler.
 */
package com.solnovex.iptv.ui.screens.details

internal class SeasonClickAction(
    private val onSeasonClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onSeasonClick(index)
    }
}
