package com.solnovex.iptv.ui.screens.settings

/** Toggle for Simkl's write access. */
internal class SetSimklWriteEnabled(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    /**
     * The switch's new value is passed to the view model unchanged.
     */
    override fun invoke(enabled: Boolean) = viewModel.setSimklWriteEnabled(enabled)
}
