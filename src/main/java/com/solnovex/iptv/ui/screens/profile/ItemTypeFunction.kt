/*
 * Gives every list index a content type of null, whatever the item.
 */
package com.solnovex.iptv.ui.screens.profile

class ItemTypeFunction(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        items[p1]
        return null
    }
}
