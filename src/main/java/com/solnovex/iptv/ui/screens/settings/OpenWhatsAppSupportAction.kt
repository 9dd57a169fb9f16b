/*
 * A zero-argument callback whose only work is calling openWhatsAppSupport on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class OpenWhatsAppSupportAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.openWhatsAppSupport() }
}
