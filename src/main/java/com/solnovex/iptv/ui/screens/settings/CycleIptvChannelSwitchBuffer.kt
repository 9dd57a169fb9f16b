package com.solnovex.iptv.ui.screens.settings

/** Cycle the IPTV channel-switch buffer. */
internal class CycleIptvChannelSwitchBuffer(private val viewModel: SettingsViewModel) : () -> Unit {
    /**
     * No argument; which buffer value comes next is left to the view model.
     */
    override fun invoke() = viewModel.cycleIptvChannelSwitchBuffer()
}
