/*
 * Forwards a clicked addon's id unchanged to the view model's toggle.
 */
package com.solnovex.iptv.ui.screens.settings

internal class ToggleAddon(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(id: String) = viewModel.toggleAddon(id)
}
