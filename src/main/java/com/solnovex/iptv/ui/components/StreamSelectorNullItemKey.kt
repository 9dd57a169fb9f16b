/*
 * A key function that returns null for every item.
 */
package com.solnovex.iptv.ui.components

private object StreamSelectorNullItemKey : (Any?) -> Any? { override fun invoke(item: Any?) = null }
