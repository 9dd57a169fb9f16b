package com.solnovex.iptv.ui.screens.settings

/**
 * The view model decides which trailer delay comes next.
 */
internal class CycleTrailerDelay(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cycleTrailerDelay()
}
