/*
 * Writes the language code as given under APP_LANGUAGE_KEY, with no trimming or validation.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences
import com.solnovex.iptv.util.APP_LANGUAGE_KEY

internal fun SettingsViewModel.setAppLanguage(code: String, preferences: MutablePreferences) {
    preferences[APP_LANGUAGE_KEY] = code
}
