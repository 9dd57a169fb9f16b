/*
 * Binds one stream to the select callback, so this no-argument action always selects that stream.
 */
package com.solnovex.iptv.ui.components

import com.solnovex.iptv.data.model.StreamSource

private class StreamSelectorStreamClick(
    private val onSelect: (StreamSource) -> Unit,
    private val stream: StreamSource,
) : () -> Unit {
    override fun invoke() = onSelect(stream)
}
