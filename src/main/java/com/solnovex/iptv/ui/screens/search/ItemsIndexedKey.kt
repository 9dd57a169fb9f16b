/*
 * Turns a key function of index and item into one of the index alone by looking up the item in the
 * list.
 */
package com.solnovex.iptv.ui.screens.search

class ItemsIndexedKey(
    private val key: (Int, com.solnovex.iptv.data.model.MediaItem) -> Any,
    private val items: List<com.solnovex.iptv.data.model.MediaItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
