/*
 * A no-argument callback that asks SettingsViewModel to cycle the accent color.
 */
package com.solnovex.iptv.ui.screens.settings

internal class AccentColorCycler(
    private val viewModel: SettingsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.cycleAccentColor()
    }
}
