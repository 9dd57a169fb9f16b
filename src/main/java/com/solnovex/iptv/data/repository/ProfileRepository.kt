package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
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
    val activeProfileId: Flow<String?> = context.settingsDataStore.data.map { it[ACTIVE_PROFILE_ID_KEY] }

    val activeProfile: Flow<Profile?> = context.settingsDataStore.data.map { prefs ->
        readProfiles(prefs).firstOrNull { it.id == prefs[ACTIVE_PROFILE_ID_KEY] }
    }

    suspend fun getActiveProfileId(): String? = activeProfileId.first()

    suspend fun getActiveProfile(): Profile? = activeProfile.first()

    suspend fun getProfiles(): List<Profile> = readProfiles(context.settingsDataStore.data.first())

    suspend fun createProfile(name: String, avatarColor: Long, avatarId: Int): Profile {
        val profile = Profile(UUID.randomUUID().toString(), name, avatarColor, avatarId)
        context.settingsDataStore.edit { prefs -> writeProfiles(prefs, readProfiles(prefs) + profile) }
        return profile
    }

    suspend fun updateProfile(profile: Profile) {
        context.settingsDataStore.edit { prefs ->
            writeProfiles(prefs, readProfiles(prefs).map { if (it.id == profile.id) profile else it })
        }
    }

    suspend fun setActiveProfile(profileId: String) {
        context.settingsDataStore.edit { it[ACTIVE_PROFILE_ID_KEY] = profileId }
    }

    /** Removes the profile; when it was the active one, no profile is active afterwards. */
    suspend fun deleteProfile(profileId: String) {
        context.settingsDataStore.edit { prefs ->
            writeProfiles(prefs, readProfiles(prefs).filterNot { it.id == profileId })
            if (prefs[ACTIVE_PROFILE_ID_KEY] == profileId) prefs.remove(ACTIVE_PROFILE_ID_KEY)
        }
    }

    private val gson = Gson()

    private fun readProfiles(prefs: Preferences): List<Profile> =
        prefs[PROFILES_KEY]?.let { json -> runCatching { gson.fromJson<List<Profile>>(json, ProfilesType().type) }.getOrNull() }
            ?: emptyList()

    private fun writeProfiles(prefs: androidx.datastore.preferences.core.MutablePreferences, profiles: List<Profile>) {
        prefs[PROFILES_KEY] = gson.toJson(profiles)
    }

    private companion object {
        val PROFILES_KEY = stringPreferencesKey("profiles")
        val ACTIVE_PROFILE_ID_KEY = stringPreferencesKey("active_profile_id")
    }
}
