/*
 * Writes the given enabled value into mutable DataStore preferences under the trailer auto-play
 * key from the settings view model.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class TrailerAutoPlayUpdate(private val viewModel: SettingsViewModel, private val enabled: Boolean) {
    suspend operator fun invoke(prefs: MutablePreferences) { prefs[viewModel.trailerAutoPlayKey()] = enabled }
}
