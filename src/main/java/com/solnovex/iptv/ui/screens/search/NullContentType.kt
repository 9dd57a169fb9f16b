/*
 * Content-type function that gives every item the same null type.
 */
package com.solnovex.iptv.ui.screens.search

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
