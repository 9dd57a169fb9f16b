package com.solnovex.iptv.ui.screens.settings

/** Toggle: auto-play when there is a single source. */
internal class SetAutoPlaySingleSource(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    /**
     * Passes the new switch state straight through; no local state is kept.
     */
    override fun invoke(v: Boolean) = viewModel.setAutoPlaySingleSource(v)
}
