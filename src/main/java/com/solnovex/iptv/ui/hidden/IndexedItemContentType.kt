/*
 * Returns null as the content type for every index, and an out-of-range index throws.
 */
package com.solnovex.iptv.ui.hidden

internal class IndexedItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
