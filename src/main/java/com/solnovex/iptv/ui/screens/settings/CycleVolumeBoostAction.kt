/*
 * Each invocation calls cycleVolumeBoost on the view model, with nothing else done here.
 */
package com.solnovex.iptv.ui.screens.settings

private class CycleVolumeBoostAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.cycleVolumeBoost() }
}
