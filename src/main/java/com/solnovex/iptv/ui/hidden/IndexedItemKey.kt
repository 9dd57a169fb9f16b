/*
 * Builds a list key by passing the index and the item at that index to key.
 */
package com.solnovex.iptv.ui.hidden

internal class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
