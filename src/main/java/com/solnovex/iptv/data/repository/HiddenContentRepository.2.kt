package com.solnovex.iptv.data.repository

import android.content.Context
import com.solnovex.iptv.util.settingsDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Gizli içeriğin cihazda tutulan deposu: PIN ve kategori/kanal gizlemeleri ayar
 * DataStore'unda saklanır.
 */
@Singleton
class HiddenContentRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authRepository: AuthRepository,
) {
    /**
     * SupervisorJob keeps one failed child, such as the legacy import, from cancelling the shared
     * flows.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()

    /** Mevcut gizlenmiş içerik (PIN hariç). */
    val content: StateFlow<HiddenContent> = context.settingsDataStore.data
        .map { it[HIDDEN_CONTENT_KEY].orEmpty() }
        .distinctUntilChanged()
        .map { HiddenContent.decode(it) }
        .stateIn(scope, SharingStarted.Eagerly, HiddenContent())

    /** PIN tanımlı mı (kurulu mu). */
    val hasPin: StateFlow<Boolean> = context.settingsDataStore.data
        .map { HiddenPin.isSet(it[HIDDEN_PIN_KEY]) }
        .distinctUntilChanged()
        .stateIn(scope, SharingStarted.Eagerly, false)

    init {
        // Eski profile_{id}_iptv_hidden_groups anahtarlarındaki düz kategori listeleri
        // LIVE kapsamlı CATEGORY girişlerine aktarılır; kaynak anahtar ardından silinir.
        scope.launch {
            // When absorbing removes the keys, the flag drops to false. distinctUntilChanged then
            // stops a repeat run until new legacy keys appear.
            context.settingsDataStore.data
                .map { prefs -> legacyHiddenGroupKeys(prefs).isNotEmpty() }
                .distinctUntilChanged()
                .collect { hasLegacy -> if (hasLegacy) absorbLegacyHiddenGroups() }
        }
    }

    /**
     * Yeni PIN kurar veya mevcut PIN'i değiştirir. Mevcut gizleme listesi korunur.
     * Format geçersizse (bkz. [HiddenPin.isValidFormat]) `false` döner, hiçbir şey yazılmaz.
     */
    suspend fun setPin(pin: String): Boolean {
        // Returns before any write when the format is invalid.
        if (!HiddenPin.isValidFormat(pin)) return false
        context.settingsDataStore.edit { prefs ->
            prefs[HIDDEN_PIN_KEY] = HiddenPin.create(pin)
        }
        return true
    }

    suspend fun isPinSet(): Boolean = HiddenPin.isSet(
        context.settingsDataStore.data.first()[HIDDEN_PIN_KEY],
    )

    suspend fun verifyPin(pin: String): Boolean =
        HiddenPin.verify(context.settingsDataStore.data.first()[HIDDEN_PIN_KEY], pin)

    suspend fun hide(entry: HiddenEntry) {
        if (entry.name.isBlank()) return
        // Blank names are ignored. The name is trimmed, and addedAt is always replaced with the
        // current time.
        update { it + entry.copy(name = entry.name.trim(), addedAt = System.currentTimeMillis()) }
    }

    /** Verilen kimlikteki girişi gizleme listesinden kaldırır. */
    suspend fun unhide(entryId: String) {
        update { it - entryId }
    }

    /** Tüm gizleme listesini temizler (PIN dokunulmaz). */
    suspend fun unhideAll() {
        update { HiddenContent() }
    }

    /** Oturum açık bir hesap (e-posta) varsa hesap şifresiyle sıfırlama yapılabilir. */
    fun canResetWithPassword(): Boolean = authRepository.getCurrentUserEmail() != null

    /** PIN'i siler; gizleme listesine dokunmaz. */
    suspend fun clearPin() {
        // The key is kept with an empty value instead of being removed.
        context.settingsDataStore.edit { prefs -> prefs[HIDDEN_PIN_KEY] = "" }
    }

    /** Hesap şifresini [AuthRepository] üzerinden doğrular. */
    suspend fun verifyAccountPassword(password: String): Result<Boolean> =
        authRepository.verifyAccountPassword(password)

    /** PIN'i ve tüm gizleme listesini sıfırlar. */
    suspend fun resetWithoutAccount() {
        context.settingsDataStore.edit { prefs ->
            prefs[HIDDEN_PIN_KEY] = ""
            // The PIN and the content are written in one edit, so both reset together.
            prefs[HIDDEN_CONTENT_KEY] = HiddenContent.encode(HiddenContent())
        }
    }

    /** Değeri boş olmayan eski gizli grup anahtarlarını döndürür. */
    private fun legacyHiddenGroupKeys(prefs: Preferences): List<Preferences.Key<*>> =
        prefs.asMap().keys.filter {
            // Only String values that are not blank count, so other types under a matching name
            // are ignored.
            it.name.startsWith("profile_") && it.name.endsWith("_iptv_hidden_groups") &&
                !(prefs[it] as? String).isNullOrBlank()
        }

    /** Eski düz-liste anahtarlarını LIVE-kapsamlı CATEGORY girişi olarak devralır (tek seferlik). */
    private suspend fun absorbLegacyHiddenGroups() {
        context.settingsDataStore.edit { prefs ->
            val legacyKeys = legacyHiddenGroupKeys(prefs)
            // Re-check inside the transaction. Another edit may already have absorbed these keys,
            // and returning here writes nothing.
            if (legacyKeys.isEmpty()) return@edit
            val current = prefs.hiddenContent()
            val now = System.currentTimeMillis()
            var merged = current
            legacyKeys.forEach { key ->
                val raw = prefs[key] as? String ?: return@forEach
                // A malformed or non-list value parses to an empty list. Its key is still removed
                // below.
                val names = runCatching { gson.fromJson<List<String>>(raw, object : TypeToken<List<String>>() {}.type) }
                    .getOrNull().orEmpty()
                names.mapNotNull { it.trim().takeIf(String::isNotEmpty) }.forEach { n ->
                    merged = merged + HiddenEntry(HiddenScope.LIVE, HiddenKind.CATEGORY, n, addedAt = now)
                }
                // Each legacy key is removed in the same edit that stores the merged entries.
                prefs.remove(key)
            }
            prefs[HIDDEN_CONTENT_KEY] = HiddenContent.encode(merged)
        }
    }

    private suspend fun update(transform: (HiddenContent) -> HiddenContent) {
        context.settingsDataStore.edit { prefs ->
            val current = prefs.hiddenContent()
            val updated = transform(current)
            // Write when the content changed, or when the key is still absent, so a first no-op
            // edit still stores the encoded empty content. Otherwise an unchanged value is left as
            // it is.
            if (updated != current || prefs[HIDDEN_CONTENT_KEY] == null) {
                prefs[HIDDEN_CONTENT_KEY] = HiddenContent.encode(updated)
            }
        }
    }
}
