/*
 * Callback that passes the given id unchanged to the view model's removeAddon.
 */
package com.solnovex.iptv.ui.screens.settings

private class RemoveAddon(
    private val viewModel: SettingsViewModel,
) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.removeAddon(id)
    }
}
