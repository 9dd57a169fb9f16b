package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.setAutoPlayNext(enabled: Boolean, preferences: MutablePreferences) {
    // The boolean is stored directly under a key built on each call.
    preferences[autoPlayNextKey()] = enabled
}
