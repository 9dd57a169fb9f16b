/*
 * Wraps SettingsViewModel.cancelSimklAuth as a no-argument callback for settings controls.
 */
package com.solnovex.iptv.ui.screens.settings

internal class CancelSimklAuth(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cancelSimklAuth()
}
