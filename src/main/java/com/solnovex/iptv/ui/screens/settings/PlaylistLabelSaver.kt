/*
 * A String callback that hands the label unchanged to saveIptvPlaylistLabel on SettingsViewModel.
 */
package com.solnovex.iptv.ui.screens.settings

internal class PlaylistLabelSaver(
    private val viewModel: SettingsViewModel
) : (String) -> Unit {
    override fun invoke(label: String) {
        viewModel.saveIptvPlaylistLabel(label)
    }
}
