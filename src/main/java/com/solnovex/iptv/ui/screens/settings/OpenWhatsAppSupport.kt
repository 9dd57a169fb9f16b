/*
 * Wraps SettingsViewModel.openWhatsAppSupport as a no-argument callback for settings controls.
 */
package com.solnovex.iptv.ui.screens.settings

internal class OpenWhatsAppSupport(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openWhatsAppSupport()
    }
}
