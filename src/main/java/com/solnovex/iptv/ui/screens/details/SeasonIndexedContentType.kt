/*
 * Reads the season at index and returns null as every item's content type.
 */
package com.solnovex.iptv.ui.screens.details

internal class SeasonIndexedContentType(private val items: List<Int>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val season = items[index]
        @Suppress("UNUSED_EXPRESSION") season
        return null
    }
}
