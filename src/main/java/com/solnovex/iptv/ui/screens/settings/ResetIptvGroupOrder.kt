/*
 * Removes the profile-scoped iptv_group_order entry from the given preferences, leaving it unset.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsViewModel.resetIptvGroupOrder(preferences: MutablePreferences) {
    preferences.remove(profileManager.profileStringKey("iptv_group_order"))
}
