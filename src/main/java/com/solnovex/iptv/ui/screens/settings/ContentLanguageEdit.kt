/*
 * Writes the content language into the edited preferences, replacing any earlier value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.contentLanguageEdit(lang: String, preferences: MutablePreferences) {
    preferences[contentLanguageKey()] = lang
}
