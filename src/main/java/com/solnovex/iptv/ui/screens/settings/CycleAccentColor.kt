/*
 * Builds a click handler that has the view model cycle to the next accent color.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun CycleAccentColor(viewModel: SettingsViewModel): () -> Unit {
    return {
        viewModel.cycleAccentColor()
    }
}
