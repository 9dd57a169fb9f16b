/*
 * Stores the value unchanged under the key that cardLayoutModeKey() returns.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.setCardLayoutMode(value: String, preferences: MutablePreferences) {
    preferences[cardLayoutModeKey()] = value
}
