package com.solnovex.iptv.ui.screens.player

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.solnovex.iptv.data.model.Subtitle
import com.solnovex.iptv.ui.screens.settings.SubtitleAiModel
import com.solnovex.iptv.util.APP_LANGUAGE_KEY
import com.solnovex.iptv.util.AppLanguage
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * With AI subtitles on (settings), the chosen [subtitle] goes through SubtitleAiRepository: its
 * hearing-impaired tags removed (when that is on) and, with auto-translate on, its lines translated
 * into the app language by the chosen model with the key set. The player then gets the processed
 * file in its place (same id, so it stays the selected one).
 */
internal suspend fun PlayerViewModel.applySubtitleAi(subtitle: Subtitle) {
    val prefs = context.settingsDataStore.data.first()
    if (prefs[booleanPreferencesKey("subtitle_ai_enabled")] != true || subtitle.url.startsWith("file:")) return
    val model = SubtitleAiModel.entries.firstOrNull { it.name == prefs[stringPreferencesKey("subtitle_ai_model")] }
        ?: SubtitleAiModel.GEMINI_1_5_FLASH
    val processed = subtitleAiRepository.preprocess(
        subtitleUrl = subtitle.url,
        subtitleId = subtitle.id,
        targetLanguageCode = AppLanguage.fromCode(prefs[APP_LANGUAGE_KEY]).code,
        removeHearingImpaired = prefs[booleanPreferencesKey("subtitle_remove_hearing_impaired")] ?: true,
        aiTranslateEnabled = true,
        aiAutoSelect = prefs[booleanPreferencesKey("subtitle_ai_auto_select")] ?: false,
        aiModel = model,
        aiApiKey = prefs[stringPreferencesKey("subtitle_ai_api_key")].orEmpty(),
    ) ?: return
    val done = subtitle.copy(url = processed)
    _uiState.update { s ->
        s.copy(
            subtitles = s.subtitles.map { if (it == subtitle) done else it },
            selectedSubtitle = if (s.selectedSubtitle == subtitle) done else s.selectedSubtitle,
        )
    }
}
