/*
 * Turns an index-and-item key function into a key lookup by index alone.
 */
package com.solnovex.iptv.ui.screens.profile

class ItemKeyFunction(private val key: (index: Int, item: Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(p1, items[p1])
}
