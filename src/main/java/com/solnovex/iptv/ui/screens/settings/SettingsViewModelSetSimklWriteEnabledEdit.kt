/*
 * Stores the flag under simklWriteEnabledKey; the caller decides when the preferences are saved.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeSimklWriteEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[simklWriteEnabledKey] = enabled
}
