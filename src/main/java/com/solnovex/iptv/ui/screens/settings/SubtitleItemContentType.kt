package com.solnovex.iptv.ui.screens.settings

/**
 * Helper class for subtitle item content type.
 */
internal class SubtitleItemContentType(
    private val items: List<*>,
) : (Int) -> Any? {
    // Items have no content type; the index is still checked against the list.
    override fun invoke(index: Int): Any? {
        items[index]
        // Returning null gives every row the same reuse type.
        return null
    }
}
