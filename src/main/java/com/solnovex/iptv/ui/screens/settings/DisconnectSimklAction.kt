/*
 * A zero-argument callback whose only work is calling disconnectSimkl on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class DisconnectSimklAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.disconnectSimkl() }
}
