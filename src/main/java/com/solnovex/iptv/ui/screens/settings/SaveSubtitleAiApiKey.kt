/*
 * Stores the subtitle AI API key in the preferences with surrounding whitespace trimmed.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.saveSubtitleAiApiKey(key: String, preferences: MutablePreferences) {
    preferences[subtitleAiApiKeyKey] = key.trim()
}
