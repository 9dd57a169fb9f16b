/*
 * Zero-argument callback that forwards each call to the view model's cycleAutoPlayMinQuality.
 */
package com.solnovex.iptv.ui.screens.settings

private class CycleAutoPlayMinQuality(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cycleAutoPlayMinQuality()
    }
}
