/*
 * Counts how often each subtitle language is used, keeping a language-to-count map as JSON under
 * one settings key that each call reads, increments and writes back.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.data.model.Subtitle
import com.solnovex.iptv.util.settingsDataStore
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.first

internal suspend fun PlayerViewModel.recordSubtitleUsage(subtitle: Subtitle) {
    // The label stands in for a blank lang, and nothing is counted when both are blank or
    // normalizing leaves an empty value.
    val raw = subtitle.lang.ifBlank { subtitle.label }
    if (raw.isBlank()) return
    val lang = normalizeLanguage(raw)
    if (lang.isBlank()) return

    val stored = context.settingsDataStore.data.first()[subtitleUsageKey()]
    val type = TypeToken.getParameterized(Map::class.java, String::class.java, Int::class.javaObjectType).type
    val map = if (stored.isNullOrBlank()) {
        mutableMapOf<String, Int>()
    } else {
        gson.fromJson<MutableMap<String, Int>>(stored, type)!!
    }

    map[lang] = (map[lang] ?: 0) + 1

    context.settingsDataStore.edit { prefs ->
        prefs[subtitleUsageKey()] = gson.toJson(map)
    }
}
