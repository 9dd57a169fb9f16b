package com.solnovex.iptv.ui.screens.settings

/** Cycles to the next subtitle size. */
internal class CycleSubtitleSize(private val viewModel: SettingsViewModel) : () -> Unit {
    /**
     * The view model owns the size order and decides where it wraps.
     */
    override fun invoke() = viewModel.cycleSubtitleSize()
}
