/*
 * Writes the skip flag under the imported SKIP_PROFILE_SELECTION_KEY; unlike the other writers, it
 * takes no SettingsViewModel receiver.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY

private fun writeSkipProfileSelection(preferences: MutablePreferences, skip: Boolean) {
    preferences[SKIP_PROFILE_SELECTION_KEY] = skip
}
