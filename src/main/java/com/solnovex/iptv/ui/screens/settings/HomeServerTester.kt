/*
 * A no-argument callback that starts the home server connection test on SettingsViewModel.
 */
package com.solnovex.iptv.ui.screens.settings

internal class HomeServerTester(
    private val viewModel: SettingsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.testHomeServerConnection()
    }
}
