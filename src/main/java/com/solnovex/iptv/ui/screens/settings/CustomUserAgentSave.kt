/*
 * Persists a trimmed user agent, mirrors it into UI state, then syncs to cloud; blank input clears
 * the stored value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.edit

import com.solnovex.iptv.util.settingsDataStore

internal suspend fun SettingsViewModel.saveCustomUserAgent(value: String) {
    val trimmed = value.trim()
    context.settingsDataStore.edit {
        customUserAgentEdit(trimmed, it)
    }
    _uiState.value = _uiState.value.copy(userAgent = trimmed)
    syncLocalStateToCloud(true)
}
