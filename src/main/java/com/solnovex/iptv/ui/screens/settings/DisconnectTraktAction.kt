/*
 * A zero-argument callback whose only work is calling disconnectTrakt on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class DisconnectTraktAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.disconnectTrakt() }
}
