/*
 * A zero-argument callback that hands logging out entirely to the view model.
 */
package com.solnovex.iptv.ui.screens.settings

internal class Logout(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.logout()
}
