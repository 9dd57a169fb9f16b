package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

import kotlin.text.isBlank

/**
 * Callers pass an already trimmed value; non-blank input is stored exactly as given.
 */
internal fun SettingsViewModel.customUserAgentEdit(t: String, preferences: MutablePreferences) {
    // A blank value clears the override instead of storing it
    if (t.isBlank()) preferences.remove(customUserAgentKey)
    else preferences[customUserAgentKey] = t
}
