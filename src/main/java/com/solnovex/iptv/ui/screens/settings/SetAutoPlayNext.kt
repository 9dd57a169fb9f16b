/*
 * Handles the auto-play-next toggle and writes its flag into preferences.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.datastore.preferences.core.MutablePreferences

@Composable
internal fun SetAutoPlayNext(viewModel: SettingsViewModel): (Boolean) -> Unit {
    return { enabled ->
        viewModel.setAutoPlayNext(enabled)
    }
}

/**
 * This only writes to the given preferences; the flag is stored once the caller commits them.
 */
internal fun SettingsViewModel.setAutoPlayNext(enabled: Boolean, preferences: MutablePreferences) {
    preferences[autoPlayNextKey()] = enabled
}
