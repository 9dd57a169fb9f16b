/*
 * Writes the Boolean under the key showLoadingStatsKey() returns, overwriting any stored value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeShowLoadingStats(preferences: MutablePreferences, enabled: Boolean) { preferences[showLoadingStatsKey()] = enabled }
