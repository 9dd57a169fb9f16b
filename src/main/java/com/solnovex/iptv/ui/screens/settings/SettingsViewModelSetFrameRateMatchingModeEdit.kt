/*
 * Puts the mode string under the key frameRateMatchingModeKey() returns, overwriting the earlier
 * mode.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeFrameRateMatchingMode(preferences: MutablePreferences, mode: String) { preferences[frameRateMatchingModeKey()] = mode }
