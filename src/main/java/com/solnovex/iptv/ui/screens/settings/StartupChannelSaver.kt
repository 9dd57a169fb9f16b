/*
 * A String callback that passes the URL unchanged to setIptvStartupChannel on SettingsViewModel.
 */
package com.solnovex.iptv.ui.screens.settings

internal class StartupChannelSaver(
    private val viewModel: SettingsViewModel
) : (String) -> Unit {
    override fun invoke(url: String) = viewModel.setIptvStartupChannel(url)
}
