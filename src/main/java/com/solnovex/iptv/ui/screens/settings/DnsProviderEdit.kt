/*
 * Saves the DNS provider string in the edited preferences, replacing any earlier value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.dnsProviderEdit(v: String, preferences: MutablePreferences) {
    preferences[dnsProviderKey()] = v
}
