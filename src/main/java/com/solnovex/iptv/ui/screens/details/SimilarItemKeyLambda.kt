/*
 * Adapts a key function of (index, item) into the index-only key form a lazy list expects.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

internal class SimilarItemKeyLambda(
    private val key: (Int, MediaItem) -> Any,
    private val items: List<MediaItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
