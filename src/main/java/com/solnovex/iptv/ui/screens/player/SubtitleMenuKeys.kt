/*
 * Builds each subtitle row key by calling key with the index and its Subtitle.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.Subtitle

internal class SubtitleMenuKeys(
    private val key: (Int, Subtitle) -> Any,
    private val items: List<Subtitle>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
