/*
 * When invoked, passes the VodMovies screen's route to the supplied top-level navigator.
 */
package com.solnovex.iptv.navigation

internal class NavigateVodMoviesAction(
    private val navigateTopLevel: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateTopLevel(Screen.VodMovies.route)
    }
}
