/*
 * Writes the Boolean under dolbyVisionCompatEnabledKey into the caller's MutablePreferences,
 * replacing any earlier value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeDolbyVisionCompatEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[dolbyVisionCompatEnabledKey] = enabled
}
