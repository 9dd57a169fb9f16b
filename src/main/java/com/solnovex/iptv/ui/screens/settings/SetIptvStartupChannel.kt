/*
 * Callback that passes the given string unchanged to the view model's setIptvStartupChannel.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetIptvStartupChannel(
    private val viewModel: SettingsViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setIptvStartupChannel(value)
    }
}
