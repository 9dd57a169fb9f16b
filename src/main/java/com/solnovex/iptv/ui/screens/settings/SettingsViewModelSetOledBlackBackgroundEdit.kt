/*
 * Writes the Boolean under oledBlackBackgroundKey into the supplied mutable preferences, replacing
 * the old value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeOledBlackBackground(preferences: MutablePreferences, enabled: Boolean) {
    preferences[oledBlackBackgroundKey] = enabled
}
