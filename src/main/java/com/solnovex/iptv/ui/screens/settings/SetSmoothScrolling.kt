/*
 * Builds a toggle handler that passes the smooth scrolling choice to the view model.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun SetSmoothScrolling(viewModel: SettingsViewModel): (Boolean) -> Unit {
    return { enabled ->
        viewModel.setSmoothScrolling(enabled)
    }
}
