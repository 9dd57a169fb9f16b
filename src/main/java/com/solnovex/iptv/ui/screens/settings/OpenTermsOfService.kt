/*
 * Wraps SettingsViewModel.openTermsOfService as a no-argument callback for settings controls.
 */
package com.solnovex.iptv.ui.screens.settings

internal class OpenTermsOfService(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openTermsOfService()
    }
}
