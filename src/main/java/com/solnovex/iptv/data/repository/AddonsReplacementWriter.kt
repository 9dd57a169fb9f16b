/*
 * Writes a resolved addon list into a preferences edit for one profile, storing it as JSON and
 * removing that profile's pending addon entry.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.solnovex.iptv.data.model.Addon

internal class AddonsReplacementWriter(
    private val repository: StreamRepository,
    private val profileId: String,
    private val resolved: List<Addon>,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[repository.addonsKeyFor(profileId)] = repository.gson.toJson(resolved)
        // Both changes land in the same edit.
        preferences.remove(repository.pendingAddonsKeyFor(profileId))
    }
}
