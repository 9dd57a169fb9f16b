/*
 * Fills a TV lazy column with one compact card per entry of flatStreams, in order, and marks the
 * card whose index equals focusedIndex as focused. The best-source badge goes to index
 * bestSourceIndex only when streams holds more than one entry. Clicking a card passes its stream
 * to onSelect.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.tv.foundation.lazy.list.TvLazyListScope

import com.solnovex.iptv.data.model.StreamSource

internal class StreamSelectorStreamItems(
    private val flatStreams: List<StreamSource>,
    private val bestSourceIndex: Int,
    private val streams: List<StreamSource>,
    private val onSelect: (StreamSource) -> Unit,
    private val focusedIndex: MutableIntState,
) : (TvLazyListScope) -> Unit {
    override fun invoke(tvLazyColumn: TvLazyListScope) {
        flatStreams.forEachIndexed { index, stream ->
            tvLazyColumn.item {
                PremiumStreamCard(
                    stream = stream,
                    isFocused = index == focusedIndex.value,
                    isBest = index == bestSourceIndex && streams.size > 1,
                    isCompact = true,
                    onClick = { onSelect(stream) },
                )
            }
        }
    }
}
