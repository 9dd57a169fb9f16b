/*
 * Boolean callback that passes the given value unchanged to the view model's
 * setIptvAutoEpgEnabled.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetIptvAutoEpgEnabled(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setIptvAutoEpgEnabled(enabled)
    }
}
