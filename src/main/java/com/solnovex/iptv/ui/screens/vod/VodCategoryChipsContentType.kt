/*
 * Gives an index its content type by applying contentType to the item at that index.
 */
package com.solnovex.iptv.ui.screens.vod

class VodCategoryChipsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
