package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

/**
 * Forwards the switch's Boolean. The handler keeps no state of its own.
 */
@Composable
internal fun SetAutoPlayNext(viewModel: SettingsViewModel): (Boolean) -> Unit {
    return { enabled ->
        viewModel.setAutoPlayNext(enabled)
    }
}
