/*
 * Stores the chosen subtitle size string, unchecked and as given, under the view model's subtitle
 * size key.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class SubtitleSizeEdit(
    private val viewModel: SettingsViewModel,
    private val value: String
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[viewModel.subtitleSizeKey()] = value
    }
}
