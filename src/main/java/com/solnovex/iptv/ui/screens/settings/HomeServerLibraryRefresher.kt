/*
 * A no-argument callback that asks SettingsViewModel to refresh the home server libraries.
 */
package com.solnovex.iptv.ui.screens.settings

internal class HomeServerLibraryRefresher(
    private val viewModel: SettingsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.refreshHomeServerLibraries()
    }
}
