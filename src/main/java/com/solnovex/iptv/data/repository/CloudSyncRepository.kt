package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Backup of the device's settings to the signed-in account and restore from it: per-profile
 * settings, Trakt tokens, continue-watching, watched lists, IPTV sources, addons, catalogs,
 * merged field by field (CloudFieldSync). Pushes follow local changes
 * (CloudSettingsChangeCollector) once the first pull was attempted.
 */
@Singleton
class CloudSyncRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    val authRepository: AuthRepository,
    private val profileManager: ProfileManager,
    private val traktRepository: TraktRepository,
    private val iptvRepository: IptvRepository,
) {
    /** Set once the first pull after start or sign-in has run (pushes wait for it). */
    @Volatile
    var initialPullAttempted: Boolean = false

    /** True while a pulled payload is written locally, so that write is not pushed back. */
    @Volatile
    var isApplyingCloudPayload: Boolean = false

    /** True until the user decides between restoring the backup and starting fresh. */
    @Volatile
    var restoreDecisionPending: Boolean = false

    /** Uploads the local settings payload of every profile. */
    suspend fun pushToCloud(): Unit =
        TODO("CloudSyncRepository.pushToCloud: build the payload (profiles, CloudProfileSettings, IPTV, Trakt, addons, catalogs) and upsert it for the user")

    /** True when the account has a backup, false when not, null when it could not be told. */
    suspend fun hasCloudBackup(): Boolean? =
        TODO("CloudSyncRepository.hasCloudBackup: look up the user's backup row")

    suspend fun restoreFromBackup(): RestoreResult =
        TODO("CloudSyncRepository.restoreFromBackup: pull the backup and apply it (profilePreferencesEdit, applyCloudConfigForProfile, Import*), clear restoreDecisionPending")

    /** Keeps the local settings and overwrites the backup with them. */
    suspend fun startFreshWithoutRestore(): Unit =
        TODO("CloudSyncRepository.startFreshWithoutRestore: clear restoreDecisionPending, mark the pull done, push the local state")

    // ─── Per-profile setting keys (settings DataStore) ──────────────────────

    fun defaultSubtitleKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "default_subtitle")
    fun defaultAudioLanguageKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "default_audio_language")
    fun contentLanguageKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "content_language")
    fun clockFormatKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "clock_format")
    fun trailerAutoPlayKeyFor(profileId: String): Preferences.Key<Boolean> = boolean(profileId, "trailer_auto_play")
    fun subtitleSizeKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "subtitle_size")
    fun subtitleColorKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "subtitle_color")
    fun iptvHiddenGroupsKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "iptv_hidden_groups")
    fun iptvGroupOrderKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "iptv_group_order")
    fun cardLayoutModeKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "card_layout_mode")
    fun frameRateMatchingModeKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "frame_rate_matching_mode")
    fun autoPlayNextKeyFor(profileId: String): Preferences.Key<Boolean> = boolean(profileId, "auto_play_next")
    fun autoPlaySingleSourceKeyFor(profileId: String): Preferences.Key<Boolean> = boolean(profileId, "auto_play_single_source")
    fun autoPlayMinQualityKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "auto_play_min_quality")
    fun volumeBoostDbKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "volume_boost_db")
    fun includeSpecialsKeyFor(profileId: String): Preferences.Key<Boolean> = boolean(profileId, "include_specials")

    private fun string(profileId: String, name: String) = profileManager.profileStringKeyFor(profileId, name)
    private fun boolean(profileId: String, name: String) = profileManager.profileBooleanKeyFor(profileId, name)

    fun normalizeClockFormat(value: String): String =
        TODO("CloudSyncRepository.normalizeClockFormat: a known clock format (12h/24h/system), else the default")

    fun normalizeFrameRateMode(value: String): String =
        TODO("CloudSyncRepository.normalizeFrameRateMode: a known frame-rate matching mode, else off")

    fun normalizeAutoPlayMinQuality(value: String): String =
        TODO("CloudSyncRepository.normalizeAutoPlayMinQuality: a known quality step (AutoplayLimits), else any")

    fun normalizeVolumeBoostDb(value: Int): Int =
        TODO("CloudSyncRepository.normalizeVolumeBoostDb: clamp to the offered boost range")

    /** Outcome of [restoreFromBackup]. */
    enum class RestoreResult { RESTORED, NO_BACKUP, FAILED }

    /** One profile's settings as they travel in the backup (Gson, ProfileSettingsByKeyType). */
    data class CloudProfileSettings(
        val defaultSubtitle: String = "",
        val defaultAudioLanguage: String = "",
        val contentLanguage: String = "",
        val clockFormat: String = "",
        val trailerAutoPlay: Boolean = true,
        val subtitleSize: String = "",
        val subtitleColor: String = "",
        val iptvHiddenGroups: String = "",
        val iptvGroupOrder: String = "",
        val cardLayoutMode: String = "",
        val frameRateMatchingMode: String = "",
        val autoPlayNext: Boolean = true,
        val autoPlaySingleSource: Boolean = false,
        val autoPlayMinQuality: String = "",
        val volumeBoostDb: Int = 0,
        val includeSpecials: Boolean = false,
    )
}
