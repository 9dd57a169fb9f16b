/*
 * Builds a click handler asking the view model to toggle the card layout mode.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun ToggleCardLayoutMode(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.toggleCardLayoutMode()
    }
}
