/*
 * Callback that passes the given label unchanged to the view model's saveIptvPlaylistLabel.
 */
package com.solnovex.iptv.ui.screens.settings

private class SaveIptvPlaylistLabel(
    private val viewModel: SettingsViewModel,
) : (String) -> Unit {
    override fun invoke(label: String) {
        viewModel.saveIptvPlaylistLabel(label)
    }
}
