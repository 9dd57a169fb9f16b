/*
 * When invoked, passes the Watchlist screen's route to the supplied top-level navigator.
 */
package com.solnovex.iptv.navigation

internal class NavigateWatchlistAction(
    private val navigateTopLevel: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateTopLevel(Screen.Watchlist.route)
    }
}
