/*
 * Stores the given flag in mutable DataStore preferences under the view model's subtitle AI
 * enabled key.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class SubtitleAiEnabledUpdate(private val viewModel: SettingsViewModel, private val enabled: Boolean) {
    suspend operator fun invoke(prefs: MutablePreferences) { prefs[viewModel.subtitleAiEnabledKey] = enabled }
}
