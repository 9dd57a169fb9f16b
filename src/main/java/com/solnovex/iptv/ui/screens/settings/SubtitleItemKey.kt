package com.solnovex.iptv.ui.screens.settings

/**
 * Helper class for subtitle item key generation.
 */
internal class SubtitleItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * i must be a valid index into items, or the lookup throws.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
