package com.solnovex.iptv.ui.screens.settings

/** Toggle: open IPTV automatically on start. */
internal class SetIptvAutoOpenOnStart(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    /**
     * Forwards the switch value as given, with no caching or filtering.
     */
    override fun invoke(v: Boolean) = viewModel.setIptvAutoOpenOnStart(v)
}
