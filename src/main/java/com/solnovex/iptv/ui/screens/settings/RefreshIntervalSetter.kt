/*
 * An Int callback that passes the hour count unchanged to setIptvRefreshIntervalHours, with no
 * range check here.
 */
package com.solnovex.iptv.ui.screens.settings

internal class RefreshIntervalSetter(
    private val viewModel: SettingsViewModel
) : (Int) -> Unit {
    override fun invoke(hours: Int) = viewModel.setIptvRefreshIntervalHours(hours)
}
