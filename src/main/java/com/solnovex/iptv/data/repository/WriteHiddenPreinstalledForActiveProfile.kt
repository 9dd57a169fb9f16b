/*
 * Stores a profile's hidden preinstalled ids as a JSON string array under that profile's key.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun CatalogRepository.writeHiddenPreinstalledForActiveProfile(
    preferences: MutablePreferences,
    profileId: String,
    cleaned: List<String>,
) {
    // An empty list is written as an empty string, not as the JSON "[]".
    if (cleaned.isEmpty()) {
        preferences[hiddenPreinstalledKey(profileId)] = ""
    } else {
        preferences[hiddenPreinstalledKey(profileId)] = gson.toJson(cleaned)
    }
}
