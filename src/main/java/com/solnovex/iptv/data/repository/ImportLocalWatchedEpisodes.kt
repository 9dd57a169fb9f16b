/*
 * Stores each profile's watched-episode keys as a JSON array under a profile-scoped key, deleting
 * the key when the list is empty.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class ImportLocalWatchedEpisodes(
    private val values: Map<String, List<String>>,
    private val repository: TraktRepository
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        values.forEach { (profileId, keys) ->
            val key = repository.profileManager.profileStringKeyFor(profileId, "local_watched_episodes_v1")
            if (keys.isEmpty()) {
                prefs.remove(key)
            } else {
                // Duplicates are dropped keeping first occurrence, so ["a","b","a"] stores
                // ["a","b"].
                prefs[key] = repository.gson.toJson(keys.distinct())
            }
        }
    }
}
