/*
 * Wraps a home-navigation callback in a class that forwards each call.
 */
package com.solnovex.iptv.navigation

internal class NavigateHomeAction(
    private val navigateHome: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateHome()
    }
}
