/*
 * A content-type function that returns null for every item.
 */
package com.solnovex.iptv.ui.components

private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
