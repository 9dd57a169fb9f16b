/*
 * Puts the default subtitle language into the edited preferences, overwriting any earlier value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.defaultSubtitleEdit(lang: String, preferences: MutablePreferences) {
    preferences[defaultSubtitleKey()] = lang
}
