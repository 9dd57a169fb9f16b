package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

/**
 * Profil yöneticisi - aktif profili takip eder
 */
@Singleton
class ProfileManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileRepository: ProfileRepository
) {
    // Varsayılan profil ID'si
    internal val DEFAULT_PROFILE_ID = "default"
    
    // Mevcut profil ID'si - senkron erişim için StateFlow
    private val _currentProfileId = MutableStateFlow(DEFAULT_PROFILE_ID)
    val currentProfileId: StateFlow<String> = _currentProfileId.asStateFlow()
    
    // Mevcut profil adı - senkron erişim için cache
    private val _currentProfileName = MutableStateFlow(DEFAULT_PROFILE_ID)
    val currentProfileName: StateFlow<String> = _currentProfileName.asStateFlow()
    
    // Aktif profil ID akışı - her değerde ID cache'ini de günceller
    val activeProfileId: Flow<String> = profileRepository.activeProfileId.map { id ->
        val profileId = id ?: DEFAULT_PROFILE_ID
        // This map body runs while something collects activeProfileId; the init block below
        // collects it for the app's lifetime, so the ID cache follows the repository.
        _currentProfileId.value = profileId
        profileId
    }
    
    // Aktif profil adı akışı - her değerde ad cache'ini de günceller
    val activeProfileName: Flow<String> = profileRepository.activeProfile.map { profile ->
        val name = profile?.name?.lowercase()?.trim().takeIf { !it.isNullOrBlank() } ?: DEFAULT_PROFILE_ID
        // Like the ID cache, the name cache updates while activeProfileName is collected; a
        // null or blank name stores "default", not the ID.
        _currentProfileName.value = name
        name
    }

    init {
        // initialize() has no caller: keep both caches in step with the stored active profile
        // (start with a stored profile, switches) for as long as the app runs.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        activeProfileId.launchIn(scope)
        activeProfileName.launchIn(scope)
    }
    
    /**
     * Senkron profil ID'si erişimi (cache'ten)
     * Uygulama başlatıldığında ve profil değiştiğinde güncellenir
     */
    fun getProfileIdSync(): String = _currentProfileId.value
    
    /**
     * Suspend profil ID'si erişimi (repository'den)
     */
    suspend fun getProfileId(): String {
        val profileId = profileRepository.getActiveProfileId() ?: DEFAULT_PROFILE_ID
        _currentProfileId.value = profileId
        return profileId
    }
    
    /**
     * Uygulama başlatılırken profil bilgisini yükle
     * Hem ID hem isim cache'leniyor
     */
    suspend fun initialize() {
        val profile = profileRepository.getActiveProfile()
        val id = profile?.id ?: DEFAULT_PROFILE_ID
        _currentProfileId.value = id
        
        // Profil adını da cache'le
        val name = profile?.name?.lowercase()?.trim().takeIf { !it.isNullOrBlank() } ?: id
        // Unlike activeProfileName, a blank or missing name falls back to the profile ID here, so
        // the two paths can cache different names for the same profile.
        _currentProfileName.value = name
    }
    
    /**
     * Aktif profil değiştiğinde çağrılacak
     */
    fun setCurrentProfileId(profileId: String) {
        _currentProfileId.value = profileId
        // Ad boşsa geçici olarak profileId kullan
        if (_currentProfileName.value.isBlank()) {
            _currentProfileName.value = profileId
        }
    }
    
    /**
     * Aktif profil adını ayarla (boş ad yok sayılır)
     */
    fun setCurrentProfileName(profileName: String) {
        // Matches the normalization in activeProfileName, so " Kids " is stored as "kids".
        val normalized = profileName.lowercase().trim()
        if (normalized.isNotBlank()) {
            _currentProfileName.value = normalized
        }
    }
    
    /**
     * Profil ID'sine göre DataStore key'i oluştur
     * Örn: "trakt_access_token" -> "profile_{profileId}_trakt_access_token"
     */
    fun profileStringKey(name: String): Preferences.Key<String> {
        // The ID is read at call time, so a key built before a profile switch still points at the
        // old profile, e.g. ID "abc" gives "profile_abc_trakt_access_token".
        return stringPreferencesKey("profile_${getProfileIdSync()}_$name")
    }
    
    /**
     * Belirli bir profil için stringKey oluştur
     */
    fun profileStringKeyFor(profileId: String, name: String): Preferences.Key<String> {
        return stringPreferencesKey("profile_${profileId}_$name")
    }
    
    /**
     * Profil ID'sine göre DataStore key'i oluştur (Long için)
     */
    fun profileLongKey(name: String): Preferences.Key<Long> {
        return longPreferencesKey("profile_${getProfileIdSync()}_$name")
    }
    
    /**
     * Belirli bir profil için longKey oluştur
     */
    fun profileLongKeyFor(profileId: String, name: String): Preferences.Key<Long> {
        return longPreferencesKey("profile_${profileId}_$name")
    }
    
    /**
     * Profil ID'sine göre DataStore key'i oluştur (Boolean için)
     */
    fun profileBooleanKey(name: String): Preferences.Key<Boolean> {
        return booleanPreferencesKey("profile_${getProfileIdSync()}_$name")
    }
    
    /**
     * Belirli bir profil için booleanKey oluştur
     */
    fun profileBooleanKeyFor(profileId: String, name: String): Preferences.Key<Boolean> {
        return booleanPreferencesKey("profile_${profileId}_$name")
    }
    
    /**
     * Profil prefix'i
     */
    fun getKeyPrefix(): String = "profile_${getProfileIdSync()}_"
    
    /**
     * Mevcut profil adını al (senkron)
     */
    fun getProfileNameSync(): String {
        return _currentProfileName.value.ifBlank { getProfileIdSync() }
    }
    
    /**
     * True before initialize or any collection runs, since the ID cache starts at "default".
     */
    fun isDefaultProfile(): Boolean = getProfileIdSync() == DEFAULT_PROFILE_ID
}
