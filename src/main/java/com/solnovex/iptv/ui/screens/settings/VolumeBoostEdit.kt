/*
 * Writes the volume boost Int into a preferences edit as decimal text, so -5 becomes "-5".
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class VolumeBoostEdit(
    private val viewModel: SettingsViewModel,
    private val value: Int
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[viewModel.volumeBoostDbKey()] = value.toString()
    }
}
