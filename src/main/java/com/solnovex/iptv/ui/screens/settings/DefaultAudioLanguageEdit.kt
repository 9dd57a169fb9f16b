/*
 * Records the default audio language in the edited preferences, replacing any earlier value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.defaultAudioLanguageEdit(lang: String, preferences: MutablePreferences) {
    preferences[defaultAudioLanguageKey()] = lang
}
