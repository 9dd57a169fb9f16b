/*
 * Zero-argument callback that forwards each call to the view model's cycleIptvChannelSwitchBuffer.
 */
package com.solnovex.iptv.ui.screens.settings

private class CycleIptvChannelSwitchBuffer(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cycleIptvChannelSwitchBuffer()
    }
}
