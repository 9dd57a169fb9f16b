/*
 * Builds a toggle handler that passes the subtitle AI auto-select choice to the view model.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun SetSubtitleAiAutoSelect(viewModel: SettingsViewModel): (Boolean) -> Unit {
    return { auto ->
        viewModel.setSubtitleAiAutoSelect(auto)
    }
}
