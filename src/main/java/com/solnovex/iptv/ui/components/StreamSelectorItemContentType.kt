/*
 * Maps a list index to the content type of the item at that index; the index must be within items.
 */
package com.solnovex.iptv.ui.components

private class StreamSelectorItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
