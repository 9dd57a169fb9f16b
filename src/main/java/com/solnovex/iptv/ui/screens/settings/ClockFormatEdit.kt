/*
 * Stores the clock format string under its key, overwriting any earlier value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.clockFormatEdit(n: String, preferences: MutablePreferences) {
    preferences[clockFormatKey()] = n
}
