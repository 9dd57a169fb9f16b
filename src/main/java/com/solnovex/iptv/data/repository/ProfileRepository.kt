package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The device's user profiles (Gson list, ProfilesType) and which one is active, in the settings
 * DataStore.
 */
@Singleton
class ProfileRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authRepository: AuthRepository,
) {
    /** Id of the active profile; null when none is chosen. */
    // Minimal bodies (slice A, for the start): activeProfileId, activeProfile, getProfiles, getActiveProfileId.
    private val profilesKey = stringPreferencesKey("profiles")
    private val activeProfileIdKey = stringPreferencesKey("active_profile_id")

    private fun decodeProfiles(json: String?): List<Profile> =
        json?.let { runCatching { Gson().fromJson<List<Profile>>(it, ProfilesType().type) }.getOrNull() }.orEmpty()

    val activeProfileId: Flow<String?> = context.settingsDataStore.data.map { it[activeProfileIdKey] }

    val activeProfile: Flow<Profile?> = context.settingsDataStore.data.map { prefs ->
        decodeProfiles(prefs[profilesKey]).firstOrNull { it.id == prefs[activeProfileIdKey] }
    }

    suspend fun getActiveProfileId(): String? = activeProfileId.first()

    suspend fun getActiveProfile(): Profile? =
        TODO("ProfileRepository.getActiveProfile: current value of activeProfile")

    suspend fun getProfiles(): List<Profile> =
        decodeProfiles(context.settingsDataStore.data.first()[profilesKey])

    suspend fun createProfile(name: String, avatarColor: Long, avatarId: Int): Profile =
        TODO("ProfileRepository.createProfile: add a profile with a new id and return it")

    suspend fun updateProfile(profile: Profile): Unit =
        TODO("ProfileRepository.updateProfile: replace the stored profile with the same id")

    suspend fun setActiveProfile(profileId: String): Unit =
        TODO("ProfileRepository.setActiveProfile: store the active profile id")
}
