package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.edit

import com.solnovex.iptv.util.getSettingsDataStore

internal suspend fun SettingsViewModel.saveCustomUserAgent(value: String) {
    // Trimming turns whitespace-only input blank, so the edit removes the override key.
    val trimmed = value.trim()
    getSettingsDataStore(context).edit {
        customUserAgentEdit(trimmed, it)
    }
    _uiState.value = _uiState.value.copy(userAgent = trimmed)
    syncLocalStateToCloud(true)
}
