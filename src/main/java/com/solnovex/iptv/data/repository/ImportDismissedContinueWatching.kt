/*
 * Writes each profile's dismissed continue-watching text into the preferences under a
 * profile-scoped key, storing it trimmed or removing the key when only whitespace remains.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class ImportDismissedContinueWatching(
    private val values: Map<String, String>,
    private val repository: TraktRepository
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        values.forEach { (profileId, dismissed) ->
            val key = repository.profileManager.profileStringKeyFor(profileId, "trakt_dismissed_continue_watching_v1")
            // Trimming first means "  " clears the entry instead of storing blanks.
            val trimmed = dismissed.trim()
            if (trimmed.isEmpty()) {
                prefs.remove(key)
            } else {
                prefs[key] = trimmed
            }
        }
    }
}
