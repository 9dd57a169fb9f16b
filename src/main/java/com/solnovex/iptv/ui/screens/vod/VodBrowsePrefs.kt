package com.solnovex.iptv.ui.screens.vod

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.data.repository.ProfileManager
import com.solnovex.iptv.data.repository.VodMediaType
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Persists VOD browse preferences per profile and media type.
 *
 * Movies and series keep separate configs. Stored as a single encoded string
 * (see [VodBrowseConfigCodec]) under a per-profile key.
 */
@Singleton
class VodBrowsePrefs @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileManager: ProfileManager,
) {
    /** Decoded config for [type] on the active profile. */
    fun observe(type: VodMediaType): Flow<VodBrowseConfig> =
        combine(profileManager.activeProfileId, context.settingsDataStore.data) { profileId, prefs ->
            VodBrowseConfigCodec.decode(prefs[profileManager.profileStringKeyFor(profileId, prefName(type))])
        }.distinctUntilChanged()

    /** Persists [config] for [type] on the active profile (no-op write if unchanged). */
    suspend fun save(type: VodMediaType, config: VodBrowseConfig) {
        // Reads the profile id once here, while observe follows the active-profile flow; a save
        // shows up in observe only if both resolve to the same profile.
        val pid = profileManager.getProfileId()
        val key = profileManager.profileStringKeyFor(pid, prefName(type))
        val encoded = VodBrowseConfigCodec.encode(config)
        context.settingsDataStore.edit {
            // Assigns only when the encoded string differs, so saving an unchanged config leaves
            // the stored value as is.
            if (it[key] != encoded) it[key] = encoded
        }
    }

    companion object {
        /**
         * These names form part of the stored key, so renaming one orphans configs saved under it.
         */
        const val MOVIES_PREF = "vod_browse_movies"
        const val SERIES_PREF = "vod_browse_series"

        /**
         * Every type other than SERIES shares the movies config.
         */
        fun prefName(type: VodMediaType): String =
            if (type == VodMediaType.SERIES) SERIES_PREF else MOVIES_PREF
    }
}
