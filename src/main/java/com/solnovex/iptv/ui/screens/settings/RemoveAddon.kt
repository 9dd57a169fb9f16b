/*
 * Passes an addon id straight to the view model's removal method.
 */
package com.solnovex.iptv.ui.screens.settings

internal class RemoveAddon(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(id: String) = viewModel.removeAddon(id)
}
