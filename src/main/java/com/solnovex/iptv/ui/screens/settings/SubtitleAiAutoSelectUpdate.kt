/*
 * Stores the given flag in mutable DataStore preferences under the view model's subtitle AI
 * auto-select key.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class SubtitleAiAutoSelectUpdate(private val viewModel: SettingsViewModel, private val enabled: Boolean) {
    suspend operator fun invoke(prefs: MutablePreferences) { prefs[viewModel.subtitleAiAutoSelectKey] = enabled }
}
