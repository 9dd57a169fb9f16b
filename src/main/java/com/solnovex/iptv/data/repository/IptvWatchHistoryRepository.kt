package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.util.traktDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * IPTV izleme geçmişi; Trakt veri deposunda profil başına tek, ayrı bir anahtarda tutulur.
 *
 * Depolanan değer JSON dizidir; decode defansiftir. Profil başına tek anahtar.
 */
@Singleton
class IptvWatchHistoryRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileManager: ProfileManager
) {
    private val gson = Gson()
    private val mutex = Mutex()
    private val listType = object : TypeToken<List<IptvWatchEntry>>() {}.type

    private fun decode(json: String?): List<IptvWatchEntry> {
        if (json.isNullOrBlank()) return emptyList()
        // Bozuk/eski şema tüm listeyi patlatmasın → defansif; parse hatasında boş liste.
        val parsed = runCatching { gson.fromJson<List<IptvWatchEntry>>(json, listType).orEmpty() }
            .getOrDefault(emptyList())
        // Even a list that parsed cleanly passes through sanitize on every read.
        return IptvWatchHistoryLogic.sanitize(parsed)
    }

    /** Profil-id'li dönüşüm için geçmişi haritaya çıkarır (boş profiller atlanır). */
    suspend fun exportForProfiles(profileIds: List<String>): Map<String, List<IptvWatchEntry>> {
        // One snapshot of the store serves every requested profile.
        val prefs = context.traktDataStore.data.first()
        return buildMap {
            profileIds.forEach { profileId ->
                val list = decode(prefs[profileManager.profileStringKeyFor(profileId, PREF_NAME)])
                if (list.isNotEmpty()) put(profileId, list)
            }
        }
    }

    /** Profil-id'li geçmişi içe aktarır; mevcutlarla birleştirir. */
    suspend fun importForProfiles(values: Map<String, List<IptvWatchEntry>>) {
        // An empty map returns before taking the lock or writing to the store.
        if (values.isEmpty()) return
        // The mutex makes record and import run one at a time within this singleton, each doing
        // its read-modify-write on the stored list.
        mutex.withLock {
            context.traktDataStore.edit { prefs ->
                values.forEach { (profileId, imported) ->
                    val key = profileManager.profileStringKeyFor(profileId, PREF_NAME)
                    // Imported entries are folded one at a time into the list already stored for
                    // that profile, so existing history is kept and each entry goes through the
                    // same merge as record.
                    prefs[key] = gson.toJson(imported.fold(decode(prefs[key])) { acc, entry ->
                        IptvWatchHistoryLogic.merge(acc, entry)
                    })
                }
            }
        }
    }

    /**
     * Bir izleme girdisini etkin profilin geçmişiyle birleştirir (bkz. [IptvWatchHistoryLogic.merge]).
     * Anahtarı ya da başlığı boş girdiler yok sayılır.
     */
    suspend fun record(entry: IptvWatchEntry) {
        if (entry.key.isBlank() || entry.title.isBlank()) return
        mutex.withLock {
            context.traktDataStore.edit { prefs ->
                val key = profileManager.profileStringKey(PREF_NAME)
                prefs[key] = gson.toJson(IptvWatchHistoryLogic.merge(decode(prefs[key]), entry))
            }
        }
    }

    private companion object {
        /**
         * This name is part of every profile's key, so renaming it leaves the history already
         * saved unreachable.
         */
        const val PREF_NAME = "iptv_watch_history_v1"
    }
}
