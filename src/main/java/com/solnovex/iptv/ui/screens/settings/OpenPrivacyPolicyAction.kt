/*
 * A zero-argument callback whose only work is calling openPrivacyPolicy on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class OpenPrivacyPolicyAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.openPrivacyPolicy() }
}
