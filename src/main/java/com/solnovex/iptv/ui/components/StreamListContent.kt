/*
 * Builds a lazy list body that puts one MobileStreamCard per stream in list order, marking the
 * card equal to selectedStream as selected and passing the tapped stream to onSelect.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import com.solnovex.iptv.data.model.StreamSource

internal class StreamListContent(
    private val flatStreams: List<StreamSource>,
    private val selectedStream: StreamSource?,
    private val onSelect: (StreamSource) -> Unit,
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyColumn: LazyListScope) {
        val list = flatStreams
        // A null key gives position-based item keys, and the contentType lambda returns null for
        // every row.
        lazyColumn.items(list.size, null, { null }) { index ->
            val stream = list[index]
            MobileStreamCard(
                stream = stream,
                isSelected = stream == selectedStream,
                onClick = { onSelect(stream) },
            )
        }
    }
}
