/*
 * Saves the chosen model as its name string, not the object, under the view model's subtitle AI
 * model key.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class SubtitleAiModelUpdate(private val viewModel: SettingsViewModel, private val model: SubtitleAiModel) {
    suspend operator fun invoke(prefs: MutablePreferences) { prefs[viewModel.subtitleAiModelKey] = model.name }
}
