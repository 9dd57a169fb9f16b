/*
 * A no-argument callback that asks SettingsViewModel to refresh the IPTV data.
 */
package com.solnovex.iptv.ui.screens.settings

internal class IptvRefresher(
    private val viewModel: SettingsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.refreshIptv()
    }
}
