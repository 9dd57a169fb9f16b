package com.solnovex.iptv.ui.screens.settings

/** Cycle the preferred IPTV quality. */
internal class CycleIptvPreferredQuality(private val viewModel: SettingsViewModel) : () -> Unit {
    /**
     * No argument is passed; the next quality is chosen inside the view model.
     */
    override fun invoke() = viewModel.cycleIptvPreferredQuality()
}
