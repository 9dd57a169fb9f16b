package com.solnovex.iptv.ui.screens.settings

/**
 * The view model decides which subtitle style comes next.
 */
internal class CycleSubtitleStyle(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cycleSubtitleStyle()
}
