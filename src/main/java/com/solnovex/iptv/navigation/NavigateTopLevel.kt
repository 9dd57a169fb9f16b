/*
 * Options for switching top-level screens: everything above Home is popped with its state saved,
 * then restored on return.
 */
package com.solnovex.iptv.navigation

import androidx.navigation.NavOptionsBuilder

internal object NavigateTopLevel : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(Screen.Home.route, TopLevelPopUpTo)
        navigate.launchSingleTop = true
        navigate.restoreState = true
    }
}
