/*
 * A no-argument callback that asks SettingsViewModel to cycle the home server kind.
 */
package com.solnovex.iptv.ui.screens.settings

internal class HomeServerKindCycler(
    private val viewModel: SettingsViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.cycleHomeServerKind()
    }
}
