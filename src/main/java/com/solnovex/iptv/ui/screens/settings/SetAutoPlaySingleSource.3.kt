package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.setAutoPlaySingleSource(enabled: Boolean, preferences: MutablePreferences) {
    // The key comes from a call each time; the flag is stored unchanged.
    preferences[autoPlaySingleSourceKey()] = enabled
}
