/*
 * Supplies lazy-list keys by passing each index and its item to the given key function.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

internal class SimilarItemsKey(
    private val key: (Int, MediaItem) -> Any,
    private val items: List<MediaItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
