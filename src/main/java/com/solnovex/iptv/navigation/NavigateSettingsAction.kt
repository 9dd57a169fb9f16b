/*
 * When invoked, passes the Settings screen's route to the supplied top-level navigator.
 */
package com.solnovex.iptv.navigation

internal class NavigateSettingsAction(
    private val navigateTopLevel: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateTopLevel(Screen.Settings.route)
    }
}
