package com.solnovex.iptv.ui.screens.search

/**
 * Index-only content type over the same items list as ItemsIndexedKey.
 */
class ItemsIndexedContentType(
    private val items: List<com.solnovex.iptv.data.model.MediaItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // All items share the default (null) content type; the index is still looked up.
        items[index]
        return null
    }
}
