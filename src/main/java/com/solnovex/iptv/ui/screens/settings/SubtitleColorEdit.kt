/*
 * Stores the chosen subtitle color string, unchecked and as given, under the view model's subtitle
 * color key.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class SubtitleColorEdit(
    private val viewModel: SettingsViewModel,
    private val value: String
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[viewModel.subtitleColorKey()] = value
    }
}
