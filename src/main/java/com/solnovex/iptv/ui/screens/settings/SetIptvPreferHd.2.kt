/*
 * Boolean callback that passes the given value unchanged to the view model's setIptvPreferHd.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetIptvPreferHd(
    private val viewModel: SettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setIptvPreferHd(enabled)
    }
}
