package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Trakt changes made while offline or failed (history adds, playback removals), kept per profile
 * until TraktSyncService flushes them (FlushOutbox*). Nothing calls it from outside yet.
 */
@Singleton
class TraktOutboxRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileManager: ProfileManager,
) {
    private val gson = Gson()
    private val listType = object : TypeToken<List<TraktOutboxEntry>>() {}.type

    private fun key(profileId: String) = profileManager.profileStringKeyFor(profileId, "trakt_outbox_v1")

    /** The active profile's pending changes, oldest first. */
    suspend fun entries(): List<TraktOutboxEntry> =
        read(context.settingsDataStore.data.first()[key(profileManager.getProfileId())])

    suspend fun add(entry: TraktOutboxEntry) = update { if (entry in it) it else it + entry }

    suspend fun remove(entry: TraktOutboxEntry) = update { it - entry }

    private suspend fun update(change: (List<TraktOutboxEntry>) -> List<TraktOutboxEntry>) {
        val k = key(profileManager.getProfileId())
        context.settingsDataStore.edit { prefs -> prefs[k] = gson.toJson(change(read(prefs[k]))) }
    }

    private fun read(json: String?): List<TraktOutboxEntry> =
        json?.let { runCatching { gson.fromJson<List<TraktOutboxEntry>>(it, listType) }.getOrNull() }.orEmpty()
}

/**
 * One pending Trakt change: [kind] [EPISODE] / [MOVIE] adds the title (TMDB ids) to the history,
 * [PLAYBACK] removes the paused playback [playbackId].
 */
data class TraktOutboxEntry(
    val kind: String,
    val tmdbId: Int? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val playbackId: Long? = null,
) {
    companion object {
        const val EPISODE = "episode"
        const val MOVIE = "movie"
        const val PLAYBACK = "playback"
    }
}
