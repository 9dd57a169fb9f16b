/*
 * Stores the value unchanged under the key that autoPlayMinQualityKey() returns.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.setAutoPlayMinQuality(value: String, preferences: MutablePreferences) {
    preferences[autoPlayMinQualityKey()] = value
}
