/*
 * Wraps SettingsViewModel.openPrivacyPolicy as a no-argument callback for settings controls.
 */
package com.solnovex.iptv.ui.screens.settings

internal class OpenPrivacyPolicy(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openPrivacyPolicy()
    }
}
