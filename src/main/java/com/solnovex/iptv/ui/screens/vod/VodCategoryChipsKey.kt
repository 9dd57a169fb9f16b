/*
 * Builds a lazy-list key for an index from its item alone.
 */
package com.solnovex.iptv.ui.screens.vod

class VodCategoryChipsKey(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
