/*
 * Runs the profile-switch callback first, then opens profile selection and removes Home and every
 * entry above it from the back stack.
 */
package com.solnovex.iptv.navigation

import androidx.navigation.NavHostController

internal class SwitchProfileAction(
    private val onSwitchProfile: () -> Unit,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        onSwitchProfile()
        navController.navigate(Screen.ProfileSelection.route) {
            popUpTo(Screen.Home.route) { inclusive = true }
        }
    }
}
