package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.AddonType
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.ProgressiveStreamResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/**
 * Collects progressive stream results for the current details request.
 *
 * New results are merged with the Xtream VOD streams already shown, deduplicated
 * by url and source, and sorted so playable streams come first.
 */
internal class StreamsResultCollector4(
    private val viewModel: DetailsViewModel,
    private val requestId: Long,
    private val requestMediaType: MediaType,
    private val requestMediaId: Int,
) : FlowCollector<ProgressiveStreamResult> {
    override suspend fun emit(result: ProgressiveStreamResult) {
        // Results from a request that is no longer current are ignored, keeping the shown item's
        // state intact.
        if (!viewModel.isCurrentRequest(requestId, requestMediaType, requestMediaId)) return

        val currentStreams = viewModel._uiState.value.streams
        // New results come before kept Xtream entries, so duplicates by trimmed url and source
        // keep the new stream.
        val mergedStreams = viewModel.sortPlayableStreamsFirst(
            (result.streams + currentStreams.filter { it.addonId == "iptv_xtream_vod" })
                .distinctBy { "${it.url?.trim().orEmpty()}|${it.source}" }
        )

        val hasStreamAddons = viewModel.streamRepository.getInstalledAddons().first()
            .count { it.isEnabled && it.type != AddonType.SUBTITLE } > 0

        // Loading stays on only while non-final and empty; each result replaces the subtitle list.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            streams = mergedStreams,
            subtitles = result.subtitles,
            isLoadingStreams = !result.isFinal && mergedStreams.isEmpty(),
            hasStreamAddons = hasStreamAddons
        )
    }
}
