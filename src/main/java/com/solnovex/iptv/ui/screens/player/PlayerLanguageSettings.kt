package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.exoplayer.ExoPlayer
import com.solnovex.iptv.data.model.Subtitle
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.videoText
import com.solnovex.iptv.util.settingsDataStore
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/** The subtitle languages the settings name (two-letter codes): the default, the secondary, and whether the menu lists only them. */
internal data class SubtitleLanguages(val default: String?, val secondary: String?, val filter: Boolean)

/** The subtitle language settings, read when the player opens. */
@Composable
internal fun rememberSubtitleLanguages(viewModel: PlayerViewModel): State<SubtitleLanguages> =
    produceState(SubtitleLanguages(null, null, false), viewModel) {
        val prefs = viewModel.context.settingsDataStore.data.first()
        value = SubtitleLanguages(
            viewModel.getDefaultSubtitle()?.let(viewModel::normalizeLanguage)?.takeIf { it.isNotEmpty() },
            prefs[stringPreferencesKey("secondary_subtitle")]?.let(viewModel::normalizeLanguage)?.takeIf { it.isNotEmpty() },
            prefs[booleanPreferencesKey("filter_subtitles_by_language")] ?: false,
        )
    }

/** Indices of [subtitles] the menu lists: all, or with "Filter Subtitles by Language" on those in the default or secondary language. */
internal fun PlayerViewModel.listedSubtitles(subtitles: List<Subtitle>, languages: SubtitleLanguages): List<Int> {
    val wanted = listOfNotNull(languages.default, languages.secondary)
    return subtitles.indices.filter { i ->
        !languages.filter || wanted.isEmpty() || subtitleLanguage(subtitles[i]) in wanted
    }
}

/** Prefers the audio track of the default audio language (settings, per profile) when a stream opens. */
internal suspend fun PlayerViewModel.applyDefaultAudioLanguage(player: ExoPlayer) {
    val lang = context.settingsDataStore.data.first()[profileManager.profileStringKey("default_audio_language")]
        ?.let(::normalizeLanguage)?.takeIf { it.isNotEmpty() } ?: return
    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().setPreferredAudioLanguage(lang).build()
}

/**
 * The secondary subtitle: with a subtitle on, the line of the secondary language's subtitle due at
 * [positionMs], shown above the picture (the player's own text output shows the first).
 */
@Composable
internal fun BoxScope.SecondarySubtitle(viewModel: PlayerViewModel, uiState: PlayerUiState, languages: SubtitleLanguages, positionMs: Long) {
    val selected = uiState.selectedSubtitle
    val secondary = languages.secondary
    val subtitle = if (selected == null || secondary == null || viewModel.subtitleLanguage(selected) == secondary) null
    else uiState.subtitles.firstOrNull { viewModel.subtitleLanguage(it) == secondary }
    val cues = produceState(emptyList<Triple<Long, Long, String>>(), subtitle?.url) {
        val url = subtitle?.url?.let { if (it.startsWith("//")) "https:$it" else it }
        value = if (url == null) emptyList() else withContext(Dispatchers.IO) {
            runCatching {
                viewModel.subtitleAiRepository.parseSrt(URL(url).readText())
                    .map { Triple(srtTimeMs(it.startTime), srtTimeMs(it.endTime), it.text) }
            }.getOrDefault(emptyList())
        }
    }.value
    val line = cues.firstOrNull { positionMs >= it.first && positionMs < it.second }?.third ?: return
    Text(
        line, color = videoText, style = SolnovexTypography.body,
        modifier = Modifier.align(Alignment.TopCenter).padding(top = 24.dp).background(Color.Black.copy(alpha = 0.5f)).padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

/** "hh:mm:ss,mmm" in milliseconds. */
private fun srtTimeMs(time: String): Long {
    val (h, m, s) = time.substringBefore(',').split(':').map { it.toLong() }
    return ((h * 60 + m) * 60 + s) * 1000 + time.substringAfter(',').toLong()
}
