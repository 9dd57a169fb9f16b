/*
 * A no-argument callback that asks SettingsViewModel to toggle the card layout mode.
 */
package com.solnovex.iptv.ui.screens.settings

internal class CardLayoutModeToggler(
    private val viewModel: SettingsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.toggleCardLayoutMode()
    }
}
