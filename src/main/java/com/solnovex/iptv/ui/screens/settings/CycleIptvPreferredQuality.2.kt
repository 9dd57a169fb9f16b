/*
 * Zero-argument callback that forwards each call to the view model's cycleIptvPreferredQuality.
 */
package com.solnovex.iptv.ui.screens.settings

private class CycleIptvPreferredQuality(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cycleIptvPreferredQuality()
    }
}
