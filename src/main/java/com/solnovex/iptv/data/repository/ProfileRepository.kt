package com.solnovex.iptv.data.repository

import android.content.Context
import com.solnovex.iptv.data.model.Profile
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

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
    val activeProfileId: Flow<String?> = flow {
        TODO("ProfileRepository.activeProfileId: the stored active profile id")
    }

    val activeProfile: Flow<Profile?> = flow {
        TODO("ProfileRepository.activeProfile: the stored profile whose id is active")
    }

    suspend fun getActiveProfileId(): String? =
        TODO("ProfileRepository.getActiveProfileId: current value of activeProfileId")

    suspend fun getActiveProfile(): Profile? =
        TODO("ProfileRepository.getActiveProfile: current value of activeProfile")

    suspend fun getProfiles(): List<Profile> =
        TODO("ProfileRepository.getProfiles: the stored profiles")

    suspend fun createProfile(name: String, avatarColor: Long, avatarId: Int): Profile =
        TODO("ProfileRepository.createProfile: add a profile with a new id and return it")

    suspend fun updateProfile(profile: Profile): Unit =
        TODO("ProfileRepository.updateProfile: replace the stored profile with the same id")

    suspend fun setActiveProfile(profileId: String): Unit =
        TODO("ProfileRepository.setActiveProfile: store the active profile id")
}
