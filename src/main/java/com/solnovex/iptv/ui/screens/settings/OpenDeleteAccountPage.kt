/*
 * Wraps SettingsViewModel.openDeleteAccountPage as a no-argument callback for settings controls.
 */
package com.solnovex.iptv.ui.screens.settings

internal class OpenDeleteAccountPage(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openDeleteAccountPage()
    }
}
