/*
 * Stores a snapshot of addon runtime health, keyed by string, as JSON under the loaded profile's
 * health key inside a preferences edit.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class PersistAddonHealthWriter(
    private val repository: StreamRepository,
    private val loadedProfile: String,
    private val snapshot: Map<String, StreamRepository.AddonRuntimeHealth>,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[repository.addonHealthKeyFor(loadedProfile)] = repository.gson.toJson(snapshot)
    }
}
