/*
 * Turns a key function of index and item into an index-only key lookup over the list.
 */
package com.solnovex.iptv.ui.screens.tv

private class CategoryRailItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
