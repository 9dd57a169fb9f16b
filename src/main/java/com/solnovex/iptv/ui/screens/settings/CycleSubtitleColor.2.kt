package com.solnovex.iptv.ui.screens.settings

/**
 * The view model decides which subtitle color comes next.
 */
internal class CycleSubtitleColor(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cycleSubtitleColor()
}
