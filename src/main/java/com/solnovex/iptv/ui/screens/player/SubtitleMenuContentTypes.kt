/*
 * Content-type lookup for subtitle rows: indexing items throws on a bad index, and the result is
 * always null.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.Subtitle

internal class SubtitleMenuContentTypes(
    private val items: List<Subtitle>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
