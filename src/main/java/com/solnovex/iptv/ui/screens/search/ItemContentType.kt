/*
 * Adapts an item-based content-type function to index-based lookup over items.
 */
package com.solnovex.iptv.ui.screens.search

internal class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
