/*
 * Serializes each profile's local continue-watching list to JSON under a profile-scoped key,
 * removing the key for an empty list so imports can clear data.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.collections.take

internal class ImportLocalContinueWatching(
    private val values: Map<String, List<ContinueWatchingItem>>,
    private val repository: TraktRepository
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        values.forEach { (profileId, items) ->
            val key = repository.profileManager.profileStringKeyFor(profileId, "local_continue_watching_v1")
            if (items.isEmpty()) {
                prefs.remove(key)
            } else {
                // Only the first 50 items in list order are kept; an 80-item list stores 50.
                prefs[key] = repository.gson.toJson(items.take(50))
            }
        }
    }
}
