package com.solnovex.iptv.ui.screens.settings

/** Cycle the minimum auto-play quality. */
internal class CycleAutoPlayMinQuality(private val viewModel: SettingsViewModel) : () -> Unit {
    /**
     * Each call forwards once; no current quality is read or passed here.
     */
    override fun invoke() = viewModel.cycleAutoPlayMinQuality()
}
