/*
 * Stores each profile's watchlist on the device as one Gson-encoded JSON map, from profile id to
 * item list, under a single settings DataStore key. Reads take the current snapshot, decode the
 * whole map and pick the active profile's list. Add and remove both go through edit, which
 * decodes, changes and re-encodes the map inside one DataStore transaction. A missing, blank or
 * undecodable stored value is read as an empty map.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.solnovex.iptv.data.api.TmdbApi
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/** The profile's own watchlist, kept on the device (Gson per profile, WatchlistItemsByKeyType). */
@Singleton
class WatchlistRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileManager: ProfileManager,
    private val tmdbApi: TmdbApi,
) {
    private val gson = Gson()

    /**
     * A title matches only when both tmdbId and mediaType agree, so the same TMDB id as a movie
     * and as a show are separate entries.
     */
    suspend fun isInWatchlist(mediaType: MediaType, tmdbId: Int): Boolean {
        val raw = context.settingsDataStore.data.first()[WATCHLIST_KEY]?.takeIf { it.isNotBlank() } ?: return false
        val byProfile: Map<String, List<LocalWatchlistItem>> =
            runCatching { gson.fromJson<Map<String, List<LocalWatchlistItem>>>(raw, WatchlistItemsByKeyType().type) }
                .getOrNull().orEmpty()
        // A profile with no entry in the map gets an empty list, so the answer is false.
        return byProfile[profileManager.activeProfileId.first()].orEmpty().any { it.tmdbId == tmdbId && it.mediaType == mediaType }
    }

    /** The active profile's watchlist as stored (WatchlistViewModel). */
    suspend fun getWatchlist(): List<LocalWatchlistItem> {
        val raw = context.settingsDataStore.data.first()[WATCHLIST_KEY]?.takeIf { it.isNotBlank() } ?: return emptyList()
        val byProfile: Map<String, List<LocalWatchlistItem>> =
            runCatching { gson.fromJson<Map<String, List<LocalWatchlistItem>>>(raw, WatchlistItemsByKeyType().type) }
                .getOrNull().orEmpty()
        return byProfile[profileManager.activeProfileId.first()].orEmpty()
    }

    /** Puts [item] first in the active profile's watchlist (once per title). */
    suspend fun addToWatchlist(item: LocalWatchlistItem) = edit { list ->
        listOf(item) + list.filterNot { it.tmdbId == item.tmdbId && it.mediaType == item.mediaType }
    }

    suspend fun removeFromWatchlist(mediaType: MediaType, tmdbId: Int) = edit { list ->
        list.filterNot { it.tmdbId == tmdbId && it.mediaType == mediaType }
    }

    /**
     * The profile id is read before the transaction opens. The read, decode, transform and write
     * then all run inside DataStore's edit, which applies edits one after another.
     */
    private suspend fun edit(transform: (List<LocalWatchlistItem>) -> List<LocalWatchlistItem>) {
        val profileId = profileManager.activeProfileId.first()
        context.settingsDataStore.edit { prefs ->
            val byProfile: Map<String, List<LocalWatchlistItem>> = prefs[WATCHLIST_KEY]?.takeIf { it.isNotBlank() }
                ?.let { raw -> runCatching { gson.fromJson<Map<String, List<LocalWatchlistItem>>>(raw, WatchlistItemsByKeyType().type) }.getOrNull() }
                .orEmpty()
            // Map plus replaces only this profile's entry and keeps every other profile's list.
            // Example: with [A, B, C] stored, adding B again gives [B, A, C].
            prefs[WATCHLIST_KEY] = gson.toJson(byProfile + (profileId to transform(byProfile[profileId].orEmpty())))
        }
    }

    private companion object {
        /** Profile id -> its items. */
        val WATCHLIST_KEY = stringPreferencesKey("local_watchlist_v1")
    }
}
