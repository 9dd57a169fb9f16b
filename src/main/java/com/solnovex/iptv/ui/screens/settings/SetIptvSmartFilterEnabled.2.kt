/*
 * Boolean callback that passes the given value unchanged to the view model's
 * setIptvSmartFilterEnabled.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetIptvSmartFilterEnabled(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setIptvSmartFilterEnabled(enabled)
    }
}
