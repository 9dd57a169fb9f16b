/*
 * When invoked, passes the TV route, built by createRoute with no arguments, to the top-level
 * navigator.
 */
package com.solnovex.iptv.navigation

internal class NavigateTvAction(
    private val navigateTopLevel: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateTopLevel(Screen.Tv.createRoute())
    }
}
