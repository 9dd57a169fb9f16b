/*
 * Each invocation calls cycleFrameRateMatchingMode on the view model, with nothing else done here.
 */
package com.solnovex.iptv.ui.screens.settings

private class CycleFrameRateMatchingModeAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.cycleFrameRateMatchingMode() }
}
