/*
 * Pops the back stack down through Home inclusive and restores no saved state, so screens start
 * fresh.
 */
package com.solnovex.iptv.navigation

import androidx.navigation.NavOptionsBuilder

internal object NavigateHome : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(Screen.Home.route, HomePopUpTo)
        navigate.launchSingleTop = true
        navigate.restoreState = false
    }
}
