/*
 * When invoked, passes the Search screen's route to the supplied top-level navigator.
 */
package com.solnovex.iptv.navigation

internal class NavigateSearchAction(
    private val navigateTopLevel: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateTopLevel(Screen.Search.route)
    }
}
