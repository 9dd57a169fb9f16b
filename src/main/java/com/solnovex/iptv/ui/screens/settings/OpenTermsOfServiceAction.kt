/*
 * A zero-argument callback whose only work is calling openTermsOfService on the view model.
 */
package com.solnovex.iptv.ui.screens.settings

private class OpenTermsOfServiceAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() { viewModel.openTermsOfService() }
}
