/*
 * A zero-argument callback whose only work is calling startSimklAuth on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class StartSimklAuthAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.startSimklAuth() }
}
