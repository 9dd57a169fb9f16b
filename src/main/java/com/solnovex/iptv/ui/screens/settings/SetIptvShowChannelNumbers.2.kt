/*
 * Boolean callback that passes the given value unchanged to the view model's
 * setIptvShowChannelNumbers.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetIptvShowChannelNumbers(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setIptvShowChannelNumbers(enabled)
    }
}
