/*
 * Stores the given flag in mutable DataStore preferences under the view model's key for removing
 * hearing-impaired subtitle text.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

class SubtitleRemoveHearingImpairedUpdate(private val viewModel: SettingsViewModel, private val enabled: Boolean) {
    suspend operator fun invoke(prefs: MutablePreferences) { prefs[viewModel.subtitleRemoveHearingImpairedKey] = enabled }
}
