/*
 * Wraps a NavHostController as a no-argument function that pops one back-stack entry.
 */
package com.solnovex.iptv.navigation

import androidx.navigation.NavHostController

internal class NavigateBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
