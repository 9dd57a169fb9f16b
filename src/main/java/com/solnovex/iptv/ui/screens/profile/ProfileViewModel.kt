package com.solnovex.iptv.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.model.ProfileColors
import com.solnovex.iptv.data.repository.CloudSyncRepository
import com.solnovex.iptv.data.repository.IptvRepository
import com.solnovex.iptv.data.repository.ProfileManager
import com.solnovex.iptv.data.repository.ProfileRepository
import com.solnovex.iptv.data.repository.TraktRepository
import com.solnovex.iptv.data.repository.WatchlistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** What the profile selection screen shows. */
data class ProfileUiState(
    val profiles: List<Profile> = emptyList(),
    val activeProfile: Profile? = null,
    /** Taps edit a profile instead of opening it. */
    val isManageMode: Boolean = false,
    val showAddDialog: Boolean = false,
    /** Profile whose edit dialog is open. */
    val editingProfile: Profile? = null,
)

/**
 * Profile selection: lists, adds, edits and deletes profiles, keeps their PINs and makes the
 * chosen one active, switching the per-profile data to it.
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val profileManager: ProfileManager,
    private val traktRepository: TraktRepository,
    private val watchlistRepository: WatchlistRepository,
    private val iptvRepository: IptvRepository,
    private val cloudSyncRepository: CloudSyncRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    private var preloadJob: Job? = null

    init {
        viewModelScope.launch { reload() }
    }

    private suspend fun reload() {
        val profiles = profileRepository.getProfiles()
        val active = profileRepository.getActiveProfile()
        _uiState.update { state ->
            state.copy(
                profiles = profiles,
                activeProfile = active,
                editingProfile = state.editingProfile?.let { editing -> profiles.firstOrNull { it.id == editing.id } },
            )
        }
    }

    fun toggleManageMode() = _uiState.update { it.copy(isManageMode = !it.isManageMode) }

    fun showAddDialog() = _uiState.update { it.copy(showAddDialog = true) }

    fun startEditing(profile: Profile) = _uiState.update { it.copy(editingProfile = profile) }

    fun dismissDialog() = _uiState.update { it.copy(showAddDialog = false, editingProfile = null) }

    /** New profile; its colour is picked by avatar id, as onboarding does. */
    fun addProfile(name: String, avatarId: Int) = change {
        val color = ProfileColors.colors[avatarId % ProfileColors.colors.size]
        profileRepository.createProfile(name.trim(), color.toLong(), avatarId)
        _uiState.update { it.copy(showAddDialog = false) }
    }

    /** Saves name and avatar over the stored profile, so a PIN set meanwhile is kept. */
    fun updateProfile(profile: Profile, name: String, avatarId: Int) = change {
        val stored = profileRepository.getProfiles().firstOrNull { it.id == profile.id } ?: return@change
        profileRepository.updateProfile(stored.copy(name = name.trim(), avatarId = avatarId))
        _uiState.update { it.copy(editingProfile = null) }
    }

    fun deleteProfile(profile: Profile) = change {
        profileRepository.deleteProfile(profile.id)
        _uiState.update { it.copy(editingProfile = null) }
    }

    /** Sets ([pin] 4 digits) or removes (null) the profile's PIN. */
    fun setPin(profile: Profile, pin: String?) = change {
        val stored = profileRepository.getProfiles().firstOrNull { it.id == profile.id } ?: return@change
        profileRepository.updateProfile(stored.copy(pin = pin))
    }

    fun isPinCorrect(profile: Profile, pin: String): Boolean = profile.pin == pin

    /**
     * Makes [profile] active and points the per-profile keys at it before [onSelected] runs; the
     * previous profile's in-memory lists are dropped.
     */
    fun selectProfile(profile: Profile, onSelected: () -> Unit) {
        viewModelScope.launch {
            profileRepository.setActiveProfile(profile.id)
            profileManager.setCurrentProfileId(profile.id)
            profileManager.setCurrentProfileName(profile.name)
            runCatching { traktRepository.clearContinueWatchingCache() }
            runCatching { iptvRepository.invalidateCache() }
            onSelected()
        }
    }

    /**
     * Called when a profile gets focus. Only the active profile's data can be warmed (the
     * repositories read the active profile's keys): its watched lists.
     */
    fun preloadForProfile(profile: Profile) {
        if (profile.id != profileManager.getProfileIdSync()) return
        preloadJob?.cancel()
        preloadJob = viewModelScope.launch { runCatching { traktRepository.initializeWatchedCache() } }
    }

    /** Runs a stored change, reloads the list and backs the change up to the account. */
    private fun change(block: suspend () -> Unit) {
        viewModelScope.launch {
            block()
            reload()
            runCatching { cloudSyncRepository.pushToCloud() }
        }
    }
}
