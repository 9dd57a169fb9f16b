/*
 * Wraps SettingsViewModel.disconnectSimkl as a no-argument callback for settings controls.
 */
package com.solnovex.iptv.ui.screens.settings

internal class DisconnectSimkl(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.disconnectSimkl()
}
