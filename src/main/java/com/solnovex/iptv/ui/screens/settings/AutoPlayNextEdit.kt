/*
 * Turns on the auto-play-next preference inside a preferences edit; this class only ever writes
 * true.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class AutoPlayNextEdit(private val viewModel: SettingsViewModel) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[viewModel.autoPlayNextKey()] = true
    }
}
