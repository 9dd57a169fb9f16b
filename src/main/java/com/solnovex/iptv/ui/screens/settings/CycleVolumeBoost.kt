/*
 * No-argument callback; each call asks SettingsViewModel to cycle the volume boost.
 */
package com.solnovex.iptv.ui.screens.settings

internal class CycleVolumeBoost(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cycleVolumeBoost()
    }
}
