package com.solnovex.iptv.ui.screens.settings

/** Toggle: prefer HD IPTV streams. */
internal class SetIptvPreferHd(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    /**
     * Every call is forwarded, including repeats of the current value.
     */
    override fun invoke(v: Boolean) = viewModel.setIptvPreferHd(v)
}
