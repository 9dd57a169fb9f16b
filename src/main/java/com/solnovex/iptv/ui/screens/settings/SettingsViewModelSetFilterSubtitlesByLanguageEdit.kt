/*
 * Sets filterSubtitlesByLanguageKey to the given flag; saving the preferences is left to the
 * caller.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeFilterSubtitlesByLanguage(preferences: MutablePreferences, enabled: Boolean) { preferences[filterSubtitlesByLanguageKey] = enabled }
