/*
 * Maps an index to the key of the item there; the index must be within items.
 */
package com.solnovex.iptv.ui.components

private class StreamSelectorItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
