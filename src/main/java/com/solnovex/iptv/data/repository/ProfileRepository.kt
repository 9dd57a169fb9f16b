/*
 * Keeps the device's profiles as one Gson-encoded JSON list under a single string key in the
 * settings DataStore, with the active profile's id under a second key. Every read goes through
 * decode, and every write runs inside one DataStore edit that decodes the current list, changes it
 * and re-encodes it, so two writes cannot interleave. The active-profile flows are recomputed from
 * both keys on each DataStore change. The suspend getters take the current value with first().
 */
package com.solnovex.iptv.data.repository

import android.content.Context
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
import kotlinx.coroutines.flow.distinctUntilChanged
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
    private val profilesKey = stringPreferencesKey("profiles")
    private val activeProfileKey = stringPreferencesKey("active_profile_id")
    private val gson = Gson()

    /**
     * A missing key, a value Gson cannot parse and a literal JSON null all give an empty list, so
     * a corrupt value reads as no profiles until the next write replaces it.
     */
    private fun decode(raw: String?): List<Profile> =
        raw?.let { runCatching { gson.fromJson<List<Profile>>(it, ProfilesType().type) }.getOrNull() }.orEmpty()

    /** Id of the active profile; null when none is chosen. */
    val activeProfileId: Flow<String?> = context.settingsDataStore.data
        .map { it[activeProfileKey] }
        .distinctUntilChanged()

    /**
     * Emits null when no id is stored or when the stored id matches no profile in the list; values
     * that compare equal to the previous one are not emitted again.
     */
    val activeProfile: Flow<Profile?> = context.settingsDataStore.data
        .map { prefs -> decode(prefs[profilesKey]).firstOrNull { it.id == prefs[activeProfileKey] } }
        .distinctUntilChanged()

    suspend fun getActiveProfileId(): String? = activeProfileId.first()

    suspend fun getActiveProfile(): Profile? = activeProfile.first()

    suspend fun getProfiles(): List<Profile> = decode(context.settingsDataStore.data.first()[profilesKey])

    /**
     * The new profile is appended but not made active; call setActiveProfile for that.
     */
    suspend fun createProfile(name: String, avatarColor: Long, avatarId: Int): Profile {
        val profile = Profile(UUID.randomUUID().toString(), name, avatarColor, avatarId)
        context.settingsDataStore.edit { prefs ->
            prefs[profilesKey] = gson.toJson(decode(prefs[profilesKey]) + profile)
        }
        return profile
    }

    /**
     * When no stored profile has this id, the list is written back unchanged and nothing is added.
     */
    suspend fun updateProfile(profile: Profile) {
        context.settingsDataStore.edit { prefs ->
            prefs[profilesKey] = gson.toJson(decode(prefs[profilesKey]).map { if (it.id == profile.id) profile else it })
        }
    }

    /** Removes the profile; when it was the active one, no profile stays active. */
    suspend fun deleteProfile(profileId: String) {
        context.settingsDataStore.edit { prefs ->
            prefs[profilesKey] = gson.toJson(decode(prefs[profilesKey]).filterNot { it.id == profileId })
            // A different active profile keeps its selection.
            if (prefs[activeProfileKey] == profileId) prefs.remove(activeProfileKey)
        }
    }

    /** Puts the profiles of a restored backup in place of the local ones. */
    suspend fun replaceProfiles(profiles: List<Profile>, activeProfileId: String?) {
        // An empty backup leaves both the local list and the active id untouched.
        if (profiles.isEmpty()) return
        context.settingsDataStore.edit { prefs ->
            prefs[profilesKey] = gson.toJson(profiles)
            // With restored ids ["x","y"], an active id of "b" or null falls back to "x"; "y"
            // stays "y".
            val active = activeProfileId?.takeIf { id -> profiles.any { it.id == id } } ?: profiles.first().id
            prefs[activeProfileKey] = active
        }
    }

    /**
     * The id is not checked against the list; an unknown id makes activeProfile emit null.
     */
    suspend fun setActiveProfile(profileId: String) {
        context.settingsDataStore.edit { it[activeProfileKey] = profileId }
    }
}
