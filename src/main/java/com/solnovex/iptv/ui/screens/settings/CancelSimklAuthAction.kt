/*
 * A zero-argument callback whose only work is calling cancelSimklAuth on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class CancelSimklAuthAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.cancelSimklAuth() }
}
