package com.solnovex.iptv.ui.screens.vod

// Default content type for the chip items: all chips share the null type.
object VodCategoryChipsDefaultKey : (Any?) -> Any? {
  /**
   * The item is ignored, so even a null item gets null.
   */
  override fun invoke(item: Any?): Any? = null
}
