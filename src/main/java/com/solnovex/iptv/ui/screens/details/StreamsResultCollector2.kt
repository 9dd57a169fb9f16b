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
internal class StreamsResultCollector2(
    private val viewModel: DetailsViewModel,
    private val requestId: Long,
    private val requestMediaType: MediaType,
    private val requestMediaId: Int,
) : FlowCollector<ProgressiveStreamResult> {
    override suspend fun emit(result: ProgressiveStreamResult) {
        // Drops results of a superseded request so they cannot overwrite the current item's state.
        if (!viewModel.isCurrentRequest(requestId, requestMediaType, requestMediaId)) return

        val currentStreams = viewModel._uiState.value.streams
        // New results precede kept Xtream entries, so on a matching trimmed url and source the new
        // stream wins.
        val mergedStreams = viewModel.sortPlayableStreamsFirst(
            (result.streams + currentStreams.filter { it.addonId == "iptv_xtream_vod" })
                .distinctBy { "${it.url?.trim().orEmpty()}|${it.source}" }
        )

        val hasStreamAddons = viewModel.streamRepository.getInstalledAddons().first()
            .count { it.isEnabled && it.type != AddonType.SUBTITLE } > 0

        // Loading ends once any stream is shown or the result is final; subtitles are replaced,
        // not merged.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            streams = mergedStreams,
            subtitles = result.subtitles,
            isLoadingStreams = !result.isFinal && mergedStreams.isEmpty(),
            hasStreamAddons = hasStreamAddons
        )
    }
}
