/*
 * Passes the given hour count unchanged to the view model's setIptvRefreshIntervalHours, with no
 * range check here.
 */
package com.solnovex.iptv.ui.screens.settings

private class SetIptvRefreshIntervalHours(
    private val viewModel: SettingsViewModel,
) : (Int) -> Unit {
    override fun invoke(hours: Int) {
        viewModel.setIptvRefreshIntervalHours(hours)
    }
}
