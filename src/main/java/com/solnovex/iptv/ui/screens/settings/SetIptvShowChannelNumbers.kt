package com.solnovex.iptv.ui.screens.settings

/** Toggle: show IPTV channel numbers. */
internal class SetIptvShowChannelNumbers(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    /**
     * Passes the switch value through unchanged; no local state is kept.
     */
    override fun invoke(v: Boolean) = viewModel.setIptvShowChannelNumbers(v)
}
