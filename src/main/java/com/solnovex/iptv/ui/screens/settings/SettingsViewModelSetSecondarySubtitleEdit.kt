/*
 * Stores the language string under secondarySubtitleKey exactly as given, with no check or
 * trimming.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeSecondarySubtitle(preferences: MutablePreferences, language: String) {
    preferences[secondarySubtitleKey] = language
}
