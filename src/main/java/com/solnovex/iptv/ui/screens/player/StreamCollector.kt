package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.StreamRanking
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.repository.ProgressiveStreamResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that merges progressive stream results into the UI state
 * and autoplays the best stream once enough results are available.
 */
internal class StreamCollector(
    private val model: PlayerViewModel,
    private val lastMergedStreams: Ref.ObjectRef<List<StreamSource>>,
    private val streamingAddonCount: Int,
    private val isFirstEmission: Ref.BooleanRef,
    private val collectionStartMs: Long,
    private val autoplaySelected: Ref.BooleanRef,
    private val autoplayCollectionWindowMs: Long,
    private val preferredLanguage: String
) : FlowCollector<ProgressiveStreamResult> {
    override suspend fun emit(partial: ProgressiveStreamResult) {
        // Read before the state is, so no VOD source added meanwhile is lost in the merge below.
        val qualityFilterPreset = model.qualityFilterPreset()
        val nonMagnetStreams = partial.streams.filter { stream ->
            val trimmedUrl = stream.url?.trim() ?: ""
            // Null, blank and magnet links are dropped.
            trimmedUrl.isNotBlank() && !trimmedUrl.startsWith("magnet:", ignoreCase = true)
        }
        // Keep Xtream VOD streams already in the state when merging progressive results.
        val preVodStreams = model._uiState.value.streams.filter { it.addonId == "iptv_xtream_vod" }
        // The key is the trimmed URL plus the source, so the same URL from two sources survives.
        // On a tie the first entry wins, which favours addon streams over VOD streams.
        val merged = StreamRanking.filterByQualityPreset(
            (nonMagnetStreams + preVodStreams).distinctBy { "${it.url?.trim() ?: ""}|${it.source}" }, qualityFilterPreset,
        )
        lastMergedStreams.element = merged
        val terminalError = when {
            // An error is set only when the final result arrives with nothing to show.
            !partial.isFinal || merged.isNotEmpty() -> null
            streamingAddonCount == 0 ->
                "No streaming addons configured.\n\nGo to Settings → Addons to add a streaming addon, then come back and try again."
            else -> "No streams found for this content. The addons may not have sources for this title."
        }
        // Subtitles already listed (the stream's, the add-ons') stay; the partial's new ones join them.
        val knownSubtitles = model._uiState.value.subtitles
        model._uiState.value = model._uiState.value.copy(
            isLoading = false,
            streams = merged,
            isLoadingStreams = !partial.isFinal && merged.isEmpty(),
            subtitles = knownSubtitles + partial.subtitles.filter { s -> knownSubtitles.none { it.url == s.url } },
            streamLoadError = terminalError,
            needsAddonConfiguration = partial.isFinal && merged.isEmpty() && streamingAddonCount == 0
        )
        val canAutoplay = isFirstEmission.element && partial.isFinal && merged.isNotEmpty()
        isFirstEmission.element = false
        val elapsedMs = System.currentTimeMillis() - collectionStartMs
        // Autoplay fires at most once, on the final non-empty result or on any non-empty result
        // once the window has elapsed. For example, with a 3000 ms window, a partial arriving at
        // 3200 ms triggers it.
        val shouldAutoplay = !autoplaySelected.element && merged.isNotEmpty() &&
            (canAutoplay || partial.isFinal || elapsedMs >= autoplayCollectionWindowMs)
        if (shouldAutoplay) {
            // The flag is set before selecting, so later emissions cannot trigger autoplay again.
            autoplaySelected.element = true
            model.autoplaySelectBest(merged, preferredLanguage)
        }
    }
}
