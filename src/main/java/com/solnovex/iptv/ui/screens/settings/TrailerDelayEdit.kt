/*
 * Writes the trailer delay into a preferences edit as decimal text, so 3 is stored as "3".
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class TrailerDelayEdit(
    private val viewModel: SettingsViewModel,
    private val value: Int
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[viewModel.trailerDelayKey] = value.toString()
    }
}
