package com.solnovex.iptv.ui.screens.tv

/** Turns an index-and-item key lambda into an index-only one by looking the
 * item up in the source list at the same index. */
class GuidePanelItemsKey(
    val key: (index: Int, item: Any) -> Any,
    val items: List<Any>,
) : (Int) -> Any {
    /**
     * The key lambda sees the item stored at the same index, so `items` must be the same list the
     * lazy list was given. An index outside `items` throws rather than producing a key.
     */
    override fun invoke(p1: Int): Any = key(p1, items[p1])
}
