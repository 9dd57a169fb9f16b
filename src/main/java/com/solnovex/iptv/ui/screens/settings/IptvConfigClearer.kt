/*
 * A no-argument callback that asks SettingsViewModel to clear the IPTV configuration.
 */
package com.solnovex.iptv.ui.screens.settings

internal class IptvConfigClearer(
    private val viewModel: SettingsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.clearIptvConfig()
    }
}
