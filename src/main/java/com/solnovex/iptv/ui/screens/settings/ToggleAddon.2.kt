/*
 * Callback that passes the given id unchanged to the view model's toggleAddon.
 */
package com.solnovex.iptv.ui.screens.settings

private class ToggleAddon(
    private val viewModel: SettingsViewModel,
) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.toggleAddon(id)
    }
}
