/*
 * No-argument callback; each call asks SettingsViewModel to advance its frame-rate matching mode.
 */
package com.solnovex.iptv.ui.screens.settings

internal class CycleFrameRateMatchingMode(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cycleFrameRateMatchingMode()
    }
}
