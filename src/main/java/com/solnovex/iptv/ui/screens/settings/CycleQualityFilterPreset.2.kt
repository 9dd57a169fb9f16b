package com.solnovex.iptv.ui.screens.settings

/** Cycles to the next quality filter preset. */
internal class CycleQualityFilterPreset(private val viewModel: SettingsViewModel) : () -> Unit {
    /**
     * The view model owns the preset order and decides where it wraps.
     */
    override fun invoke() = viewModel.cycleQualityFilterPreset()
}
