/*
 * Stores each profile's watched movie ids as a JSON array under a profile-scoped key, deleting the
 * key when the list is empty.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class ImportLocalWatchedMovies(
    private val values: Map<String, List<Int>>,
    private val repository: TraktRepository
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        values.forEach { (profileId, tmdbIds) ->
            val key = repository.profileManager.profileStringKeyFor(profileId, "local_watched_movies_v1")
            if (tmdbIds.isEmpty()) {
                prefs.remove(key)
            } else {
                // Duplicate ids collapse to their first occurrence, so [5, 9, 5] stores [5, 9].
                prefs[key] = repository.gson.toJson(tmdbIds.distinct())
            }
        }
    }
}
