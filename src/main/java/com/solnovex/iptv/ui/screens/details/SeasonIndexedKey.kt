/*
 * Turns a (index, season) key function into an index-only one via items[index].
 */
package com.solnovex.iptv.ui.screens.details

internal class SeasonIndexedKey(
    private val key: (Int, Int) -> Any,
    private val items: List<Int>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
