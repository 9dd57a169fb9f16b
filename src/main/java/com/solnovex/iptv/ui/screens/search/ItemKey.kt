package com.solnovex.iptv.ui.screens.search

/** Maps a list index to the key of the item at that index. */
internal class ItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Looks up items at call time; an index outside items throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
