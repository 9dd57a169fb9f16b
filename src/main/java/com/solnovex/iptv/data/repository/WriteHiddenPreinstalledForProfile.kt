/*
 * Stores a profile's hidden preinstalled ids with the same rule as the active-profile writer.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun CatalogRepository.writeHiddenPreinstalledForProfile(
    preferences: MutablePreferences,
    profileId: String,
    cleaned: List<String>,
) {
    // With no ids left, the key holds an empty string instead of JSON.
    if (cleaned.isEmpty()) {
        preferences[hiddenPreinstalledKey(profileId)] = ""
    } else {
        preferences[hiddenPreinstalledKey(profileId)] = gson.toJson(cleaned)
    }
}
