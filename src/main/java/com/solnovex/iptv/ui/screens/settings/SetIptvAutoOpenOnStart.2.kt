/*
 * Boolean callback that passes the given value unchanged to the view model's
 * setIptvAutoOpenOnStart.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetIptvAutoOpenOnStart(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setIptvAutoOpenOnStart(enabled)
    }
}
