/*
 * Builds one JSON payload from the settings DataStore, the profile list, the active profile's IPTV
 * setup and TMDB accounts, and stores it in the settings column of the user's Supabase profiles
 * row. apply writes a fetched payload back into the DataStore and repositories. push stamps the
 * local payload with CloudFieldSync against a baseline and field timestamps kept per account in
 * SharedPreferences. It merges with the remote backup unless starting fresh, uploads, and then
 * saves that state. restoreFromBackup and startFreshWithoutRestore both clear
 * restoreDecisionPending and set initialPullAttempted.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.network.OkHttpProvider
import com.solnovex.iptv.util.ACCENT_COLOR_KEY
import com.solnovex.iptv.util.APP_LANGUAGE_KEY
import com.solnovex.iptv.util.Constants
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY
import com.solnovex.iptv.util.THEME_ID_KEY
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Backup of the device's settings to the signed-in account and restore from it: per-profile
 * settings, Trakt tokens, continue-watching, watched lists, IPTV sources, addons, catalogs,
 * merged field by field (CloudFieldSync). Pushes follow local changes
 * (CloudSettingsChangeCollector) once the first pull was attempted.
 *
 * The backup is the `settings` JSON of the user's row in the Supabase `profiles` table.
 */
@Singleton
class CloudSyncRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    val authRepository: AuthRepository,
    private val profileManager: ProfileManager,
    private val traktRepository: TraktRepository,
    private val iptvRepository: IptvRepository,
    private val profileRepository: ProfileRepository,
    private val tmdbAccountRepository: TmdbAccountRepository,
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

    private val gson = Gson()

    /** Last pushed field values and their edit times (CloudFieldSync), per account. */
    private val syncState = context.getSharedPreferences("cloud_sync_state", Context.MODE_PRIVATE)

    /** Uploads the local settings payload of every profile. */
    suspend fun pushToCloud() {
        // The backup is not touched before the user chose between restoring it and starting fresh.
        if (restoreDecisionPending) return
        // This path merges with the remote backup, unlike startFreshWithoutRestore, which
        // overwrites it.
        push(mergeWithBackup = true)
    }

    /** True when the account has a backup, false when not, null when it could not be told. */
    suspend fun hasCloudBackup(): Boolean? = runCatching { fetchBackup() != null }.getOrNull()

    /**
     * If the fetch throws, this returns FAILED before any flag changes, so the restore decision
     * stays pending and can be asked again.
     */
    suspend fun restoreFromBackup(): RestoreResult {
        val backup = try {
            fetchBackup()
        } catch (e: Exception) {
            return RestoreResult.FAILED
        }
        // Both flags change once the server has answered, so an account with no backup also ends
        // the pending decision.
        restoreDecisionPending = false
        initialPullAttempted = true
        if (backup == null) return RestoreResult.NO_BACKUP
        // The flag is reset in finally, so it is cleared whether apply succeeds or throws.
        isApplyingCloudPayload = true
        try {
            apply(backup)
        } catch (e: Exception) {
            return RestoreResult.FAILED
        } finally {
            isApplyingCloudPayload = false
        }
        // Stores the backup's baseline and field timestamps, so the next push compares local
        // values against what was just restored.
        val uid = authRepository.getCurrentUserId().orEmpty()
        syncState.edit()
            .putString("baseline_$uid", CloudFieldSync.baselineOf(backup).toString())
            .putString("timestamps_$uid", (backup.optJSONObject(CloudFieldSync.FIELD_TS_KEY) ?: JSONObject()).toString())
            .apply()
        return RestoreResult.RESTORED
    }

    /** Keeps the local settings and overwrites the backup with them. */
    suspend fun startFreshWithoutRestore() {
        restoreDecisionPending = false
        initialPullAttempted = true
        val uid = authRepository.getCurrentUserId().orEmpty()
        // The baseline and timestamps are cleared, so stamp starts from empty state; the merge is
        // then skipped and the local payload replaces the backup.
        syncState.edit().remove("baseline_$uid").remove("timestamps_$uid").apply()
        push(mergeWithBackup = false)
    }

    private suspend fun push(mergeWithBackup: Boolean) {
        // Without a signed-in user, this returns without building or sending anything.
        val uid = authRepository.getCurrentUserId()?.takeIf { it.isNotBlank() } ?: return
        val local = buildPayload()
        // A stored state that is missing is read as an empty JSON object.
        val timestamps = JSONObject(syncState.getString("timestamps_$uid", null) ?: "{}")
        val baseline = JSONObject(syncState.getString("baseline_$uid", null) ?: "{}")
        // stamp receives the timestamps and baseline objects that are embedded in the payload and
        // saved after the upload.
        CloudFieldSync.stamp(local, timestamps, baseline, System.currentTimeMillis())
        local.put(CloudFieldSync.FIELD_TS_KEY, timestamps)
        // Fields edited later on another device keep their newer value in the backup.
        val payload = if (mergeWithBackup) fetchBackup()?.let { CloudFieldSync.merge(local, it).json } ?: local else local
        upload(uid, payload)
        // This runs only after upload returns; an HTTP error there throws, so the saved state is
        // not updated.
        syncState.edit()
            .putString("baseline_$uid", baseline.toString())
            .putString("timestamps_$uid", timestamps.toString())
            .apply()
    }

    // ─── Payload ─────────────────────────────────────────────────────────────

    private suspend fun buildPayload(): JSONObject {
        // All global and per-profile values come from this one DataStore snapshot.
        val prefs = context.settingsDataStore.data.first()
        val profiles = profileRepository.getProfiles()
        // With no stored profiles, the current profile id alone is used for settings, tokens and
        // TMDB accounts.
        val ids = profiles.map { it.id }.ifEmpty { listOf(profileManager.getProfileId()) }
        val root = JSONObject()
            .put("version", 1)
            .put("profiles", JSONArray(gson.toJson(profiles)))
            .put("activeProfileId", profileRepository.getActiveProfileId() ?: JSONObject.NULL)
        // Only keys that are set are written; apply leaves local values alone for keys the backup
        // lacks.
        prefs[APP_LANGUAGE_KEY]?.let { root.put("appLanguage", it) }
        prefs[THEME_ID_KEY]?.let { root.put("themeId", it) }
        prefs[ACCENT_COLOR_KEY]?.let { root.put("accentColor", it) }
        prefs[OLED_KEY]?.let { root.put("oledBlackBackground", it) }
        prefs[SKIP_PROFILE_SELECTION_KEY]?.let { root.put("skipProfileSelection", it) }
        prefs[CLEAN_SUBTITLES_KEY]?.let { root.put("subtitleRemoveHearingImpaired", it) }

        val settings = JSONObject()
        val tokens = JSONObject()
        ids.forEach { pid ->
            settings.put(pid, JSONObject(gson.toJson(profileSettings(prefs, pid))))
            // Tokens are included only for profiles with a non-blank access token; the refresh
            // token and expiry may be null.
            prefs[profileManager.profileStringKeyFor(pid, "trakt_access_token")]?.takeIf { it.isNotBlank() }?.let { access ->
                tokens.put(pid, JSONObject(gson.toJson(TraktRepository.CloudTraktToken(
                    access,
                    prefs[profileManager.profileStringKeyFor(pid, "trakt_refresh_token")],
                    prefs[profileManager.profileLongKeyFor(pid, "trakt_expires_at")],
                ))))
            }
        }
        root.put("profileSettingsById", settings)
        root.put("traktTokensByProfile", tokens)
        // The IPTV sources are readable (decrypted) for the active profile.
        val config = iptvRepository.observeConfig().first()
        // iptvProfileStates therefore holds exactly one entry, keyed by the current profile id.
        val pid = profileManager.getProfileId()
        root.put("iptvProfileStates", JSONObject().put(pid, JSONObject(gson.toJson(IptvCloudProfileState(
            m3uUrl = config.m3uUrl,
            epgUrl = config.epgUrl,
            stalkerPortalUrl = config.stalkerPortalUrl,
            stalkerMacAddress = config.stalkerMacAddress,
            favoriteGroups = stringList(prefs[iptvRepository.favoriteGroupsKeyFor(pid)]),
            favoriteChannels = stringList(prefs[iptvRepository.favoriteChannelsKeyFor(pid)]),
        )))))
        root.put("tmdbAccounts", JSONObject(gson.toJson(tmdbAccountRepository.exportForProfiles(ids))))
        return root
    }

    /**
     * Missing keys take the same defaults as CloudProfileSettings, for example trailerAutoPlay
     * true. A volume boost that is stored as non-numeric text becomes 0.
     */
    private fun profileSettings(prefs: Preferences, pid: String) = CloudProfileSettings(
        defaultSubtitle = prefs[defaultSubtitleKeyFor(pid)].orEmpty(),
        defaultAudioLanguage = prefs[defaultAudioLanguageKeyFor(pid)].orEmpty(),
        contentLanguage = prefs[contentLanguageKeyFor(pid)].orEmpty(),
        clockFormat = prefs[clockFormatKeyFor(pid)].orEmpty(),
        trailerAutoPlay = prefs[trailerAutoPlayKeyFor(pid)] ?: true,
        subtitleSize = prefs[subtitleSizeKeyFor(pid)].orEmpty(),
        subtitleColor = prefs[subtitleColorKeyFor(pid)].orEmpty(),
        iptvHiddenGroups = prefs[iptvHiddenGroupsKeyFor(pid)].orEmpty(),
        iptvGroupOrder = prefs[iptvGroupOrderKeyFor(pid)].orEmpty(),
        cardLayoutMode = prefs[cardLayoutModeKeyFor(pid)].orEmpty(),
        frameRateMatchingMode = prefs[frameRateMatchingModeKeyFor(pid)].orEmpty(),
        autoPlayNext = prefs[autoPlayNextKeyFor(pid)] ?: true,
        autoPlaySingleSource = prefs[autoPlaySingleSourceKeyFor(pid)] ?: false,
        autoPlayMinQuality = prefs[autoPlayMinQualityKeyFor(pid)].orEmpty(),
        volumeBoostDb = prefs[volumeBoostDbKeyFor(pid)]?.toIntOrNull() ?: 0,
        includeSpecials = prefs[includeSpecialsKeyFor(pid)] ?: false,
    )

    /**
     * Profiles are replaced first, then all DataStore values are written in a single edit, and the
     * TMDB accounts are imported last. Gson errors in the parsing below throw out of apply before
     * anything is written.
     */
    private suspend fun apply(backup: JSONObject) {
        // A backup without a profiles array yields an empty list, and that list is still passed to
        // replaceProfiles.
        val profiles: List<Profile> = backup.optJSONArray("profiles")
            ?.let { gson.fromJson<List<Profile>>(it.toString(), ProfilesType().type) }.orEmpty()
        val settings: Map<String, CloudProfileSettings> = backup.optJSONObject("profileSettingsById")
            ?.let { gson.fromJson(it.toString(), object : TypeToken<Map<String, CloudProfileSettings>>() {}.type) }
            ?: emptyMap()
        val tokens: Map<String, TraktRepository.CloudTraktToken> = backup.optJSONObject("traktTokensByProfile")
            ?.let { gson.fromJson(it.toString(), object : TypeToken<Map<String, TraktRepository.CloudTraktToken>>() {}.type) }
            ?: emptyMap()
        val iptv: Map<String, IptvCloudProfileState> = backup.optJSONObject("iptvProfileStates")
            ?.let { gson.fromJson(it.toString(), object : TypeToken<Map<String, IptvCloudProfileState>>() {}.type) }
            ?: emptyMap()
        // optString returns the text "null" for a JSON null, so that value counts as no active
        // profile.
        profileRepository.replaceProfiles(profiles, backup.optString("activeProfileId").takeIf { it.isNotBlank() && it != "null" })
        context.settingsDataStore.edit { prefs ->
            backup.optString("appLanguage").takeIf { it.isNotBlank() }?.let { prefs[APP_LANGUAGE_KEY] = it }
            backup.optString("themeId").takeIf { it.isNotBlank() }?.let { prefs[THEME_ID_KEY] = it }
            backup.optString("accentColor").takeIf { it.isNotBlank() }?.let { prefs[ACCENT_COLOR_KEY] = it }
            restoreBoolean(prefs, backup, "oledBlackBackground", OLED_KEY)
            restoreBoolean(prefs, backup, "skipProfileSelection", SKIP_PROFILE_SELECTION_KEY)
            restoreBoolean(prefs, backup, "subtitleRemoveHearingImpaired", CLEAN_SUBTITLES_KEY)
            // Profile settings and Trakt tokens are applied inside the same edit transaction as
            // the global values.
            profilePreferencesEdit(settings, this)(prefs)
            ImportTokens(tokens, traktRepository)(prefs)
            // IPTV addresses and the MAC address are trimmed before they are applied to each
            // profile listed in the backup.
            iptv.forEach { (pid, state) ->
                iptvRepository.applyCloudConfigForProfile(
                    prefs, pid, state.m3uUrl.trim(), state.epgUrl.trim(), state.stalkerPortalUrl.trim(),
                    state.stalkerMacAddress.trim(), state.favoriteGroups, state.favoriteChannels,
                )
            }
        }
        backup.optJSONObject("tmdbAccounts")?.let {
            tmdbAccountRepository.importFromCloud(gson.fromJson(it.toString(), object : TypeToken<Map<String, TmdbAccount>>() {}.type))
        }
    }

    /**
     * An absent or JSON-null value leaves the local setting unchanged, so a backup that never held
     * the key cannot reset it.
     */
    private fun restoreBoolean(prefs: MutablePreferences, backup: JSONObject, name: String, key: Preferences.Key<Boolean>) {
        if (backup.has(name) && !backup.isNull(name)) prefs[key] = backup.optBoolean(name)
    }

    /**
     * Null input or JSON that does not parse gives an empty list.
     */
    private fun stringList(raw: String?): List<String> =
        raw?.let { runCatching { gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) }.getOrNull() }.orEmpty()

    // ─── Supabase `profiles` row ─────────────────────────────────────────────

    /** The account's backup; null when it has none. Throws when the server cannot be asked. */
    private suspend fun fetchBackup(): JSONObject? {
        // These throws reach hasCloudBackup as null and restoreFromBackup as FAILED.
        val uid = authRepository.getCurrentUserId() ?: error("Not signed in")
        val token = authRepository.getAccessToken() ?: error("No session")
        val request = Request.Builder()
            .url("${Constants.SUPABASE_URL}/rest/v1/profiles?id=eq.$uid&select=settings")
            .header("apikey", Constants.SUPABASE_ANON_KEY)
            .header("Authorization", "Bearer $token")
            .build()
        // The call blocks, so it runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            OkHttpProvider.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("HTTP ${response.code}")
                // An empty body counts as no rows, and the method then returns null just as for an
                // account without a row.
                val rows = JSONArray(response.body?.string().orEmpty().ifBlank { "[]" })
                // Only the first row is read; a row without a settings object also counts as no
                // backup.
                rows.optJSONObject(0)?.optJSONObject("settings")
            }
        }
    }

    /**
     * An upsert on id: with on_conflict=id and merge-duplicates the POST updates the existing row
     * or inserts one, and return=minimal asks for no response body.
     */
    private suspend fun upload(uid: String, payload: JSONObject) {
        // Without an access token, nothing is sent and no error is raised.
        val token = authRepository.getAccessToken() ?: return
        val row = JSONObject().put("id", uid).put("settings", payload)
        // The email is included only when the auth repository knows it.
        authRepository.getCurrentUserEmail()?.let { row.put("email", it) }
        val request = Request.Builder()
            .url("${Constants.SUPABASE_URL}/rest/v1/profiles?on_conflict=id")
            .header("apikey", Constants.SUPABASE_ANON_KEY)
            .header("Authorization", "Bearer $token")
            .header("Prefer", "resolution=merge-duplicates,return=minimal")
            .post(row.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()
        withContext(Dispatchers.IO) {
            OkHttpProvider.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("HTTP ${response.code}")
            }
        }
    }

    // ─── Per-profile setting keys (settings DataStore) ──────────────────────

    fun defaultSubtitleKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "default_subtitle")
    /**
     * Each key is scoped to the profile by profileManager; profileSettings reads these keys when
     * the payload is built.
     */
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
    /**
     * The volume boost is stored as text; profileSettings converts it to an Int and uses 0 when it
     * does not parse.
     */
    fun volumeBoostDbKeyFor(profileId: String): Preferences.Key<String> = string(profileId, "volume_boost_db")
    fun includeSpecialsKeyFor(profileId: String): Preferences.Key<Boolean> = boolean(profileId, "include_specials")

    private fun string(profileId: String, name: String) = profileManager.profileStringKeyFor(profileId, name)
    private fun boolean(profileId: String, name: String) = profileManager.profileBooleanKeyFor(profileId, name)

    /**
     * The match is exact, so only "12h" stays; for example "12H" or "" becomes "24h".
     */
    fun normalizeClockFormat(value: String): String = if (value == "12h") "12h" else "24h"

    /**
     * A case-insensitive match on the trimmed value returns the canonical spelling, so " always "
     * gives "Always"; any other value gives "Off".
     */
    fun normalizeFrameRateMode(value: String): String =
        FRAME_RATE_MODES.firstOrNull { it.equals(value.trim(), ignoreCase = true) } ?: "Off"

    /**
     * Works like normalizeFrameRateMode: "1080P" gives "1080p", and anything unknown gives "Any".
     */
    fun normalizeAutoPlayMinQuality(value: String): String =
        MIN_QUALITIES.firstOrNull { it.equals(value.trim(), ignoreCase = true) } ?: "Any"

    /**
     * Clamps to the range 0 to 15, so 20 becomes 15 and -3 becomes 0.
     */
    fun normalizeVolumeBoostDb(value: Int): Int = value.coerceIn(0, MAX_VOLUME_BOOST_DB)

    private companion object {
        // These two keys are global, not scoped to a profile, and travel as top-level payload
        // fields.
        val OLED_KEY = booleanPreferencesKey("oled_black_background")
        val CLEAN_SUBTITLES_KEY = booleanPreferencesKey("subtitle_remove_hearing_impaired")
        val FRAME_RATE_MODES = listOf("Off", "Seamless only", "Always")
        val MIN_QUALITIES = listOf("Any", "4K", "1080p", "720p", "480p")
        const val MAX_VOLUME_BOOST_DB = 15
    }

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
